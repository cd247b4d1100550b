// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the failure callbacks
// shared by several ad listeners. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IBaseAdListener {

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);
}
