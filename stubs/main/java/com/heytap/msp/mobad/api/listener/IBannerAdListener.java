// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the banner ad callbacks.
// This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener extends IBaseAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
