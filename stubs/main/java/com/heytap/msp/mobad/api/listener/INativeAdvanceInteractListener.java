// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the show and click
// callbacks of a bound advanced native ad. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {

    void onClick();

    void onShow();

    void onError(int code, String msg);
}
