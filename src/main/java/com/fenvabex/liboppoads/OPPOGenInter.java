package com.fenvabex.liboppoads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;

class OPPOGenInter extends BaseAdsImp implements IInterstitialAdListener, IInterstitial {

    private InterstitialAd mInter;

    public OPPOGenInter(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With an invalid id mInter stays null, so load does nothing and show returns false.
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            return;
        }
        mInter = new InterstitialAd(getHostActivity(), getPosId());
        mInter.setAdListener(this);
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInter != null) {
            event(EventEnum.DESTROY);
            mInter.destroyAd();
        }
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
    public void load() {
        if (mInter != null) {
            event(EventEnum.LOAD);
            mInter.loadAd();
        }
    }

    @Override
    public boolean show() {
        // Returns true only when loaded and built; otherwise a load starts and the caller has to
        // try show again.
        if (isAdLoaded()) {
            if (mInter != null) {
                event(EventEnum.START);
                mInter.showAd();
                return true;
            }
        } else {
            load();
        }
        return false;
    }

    @Override
    public void onAdReady() {
        LogUtils.D("ad loaded. ");
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdClose() {
        LogUtils.D("ad closed. ");
        // REWARDED is sent before CLOSE on every close, then the next ad is preloaded.
        event(EventEnum.REWARDED);
        event(EventEnum.CLOSE);
        load();
    }

    @Override
    public void onAdShow() {
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onAdFailed(int i, String s) {
        LogUtils.E("load failed " + s);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    /**
     * The IInterstitial timing hooks below are accepted and ignored.
     */
    @Override
    public void promoExposureTime(int i) {

    }

    @Override
    public void btExposureDelay(int i) {

    }

    @Override
    public void exposureCD(int i) {

    }

    @Override
    public void btCountdown(int i) {

    }

    @Override
    public void onAdFailed(String s) {

    }
}
