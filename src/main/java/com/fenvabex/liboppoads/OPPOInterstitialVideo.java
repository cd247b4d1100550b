/*
 * Wraps the SDK InterstitialVideoAd as a BaseAdsImp, using the OPPOIds.INT_VIDEO slot rather than
 * getPosId. The constructor builds the ad and starts a load; show plays it when loaded or
 * otherwise starts another load, and SDK callbacks map to event(EventEnum...) calls.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;

public class OPPOInterstitialVideo extends BaseAdsImp implements IInterstitialVideoAdListener {

    private InterstitialVideoAd mInterstitialAd;

    public OPPOInterstitialVideo(@NonNull Activity activity) {
        super(activity);

        // With an invalid id mInterstitialAd stays null, so load does nothing and show returns
        // false.
        if (!Validator.isIdValid(OPPOIds.INT_VIDEO)) {
            LogUtils.D("id is empty");
            return;
        }
        mInterstitialAd = new InterstitialVideoAd(activity, OPPOIds.INT_VIDEO, this);
        load();
    }

    @Override
    public void load() {
        if (mInterstitialAd != null) {
            event(EventEnum.LOAD);
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public boolean show() {
        // Returns true only when loaded and built; otherwise a load starts and the caller must
        // call show again.
        if (isAdLoaded() && mInterstitialAd != null) {
            event(EventEnum.START);
            mInterstitialAd.showAd();
            return true;
        } else {
            load();
        }
        return false;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.INTERSTITIAL;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.OPPO;
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.SDK;
    }

    @Override
    public void onVideoPlayComplete() {
        // The ad is still on screen; CLOSE comes from onAdClose.
    }

    @Override
    public void onAdReady() {
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdClose() {
        event(EventEnum.CLOSE);
    }

    @Override
    public void onAdShow() {
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onAdFailed(String s) {
        event(EventEnum.LOAD_FAILED);
        LogUtils.E("onAdFailed :" + s);
    }

    /**
     * Both failure overloads emit LOAD_FAILED; only the string-only one logs the message.
     */
    @Override
    public void onAdFailed(int i, String s) {
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is emitted only when an ad was built.
        if (mInterstitialAd != null) {
            event(EventEnum.DESTROY);
            mInterstitialAd.destroyAd();

        }
    }
}
