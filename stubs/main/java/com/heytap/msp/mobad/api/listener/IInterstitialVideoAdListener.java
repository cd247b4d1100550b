// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the video interstitial
// callbacks. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener extends IInterstitialAdListener {

    void onVideoPlayComplete();
}
