// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): a video interstitial ad.
// This is a plain local fake, not the real SDK: the interstitial's dialog, where no video is
// played; closing it reports onVideoPlayComplete and then onAdClose.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends InterstitialAd {

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId, "Video ad ");
        setAdListener(listener);
    }

    @Override
    void reportClose(IInterstitialAdListener listener) {
        ((IInterstitialVideoAdListener) listener).onVideoPlayComplete();
        super.reportClose(listener);
    }
}
