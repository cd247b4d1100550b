// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the media playback
// callbacks of an advanced native ad. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceMediaListener {

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(int code, String msg);
}
