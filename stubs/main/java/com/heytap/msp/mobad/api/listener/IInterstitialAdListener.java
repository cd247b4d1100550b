// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the interstitial ad
// callbacks. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener extends IBaseAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
