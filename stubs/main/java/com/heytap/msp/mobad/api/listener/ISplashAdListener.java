// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the splash ad callbacks.
// This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener extends IBaseAdListener {

    void onAdShow();

    void onAdClick();

    void onAdDismissed();
}
