/*
 * Wraps the OPPO rewarded video SDK ad as a BaseAdsImp. The host drives it through onCreate, show
 * and onDestroy, and SDK callbacks arrive on this object as its IRewardVideoAdListener. onCreate
 * builds the RewardVideoAd only for a valid position id and starts the first load; every later
 * action checks mVideo for null first, so an invalid id leaves the object doing nothing. Load
 * results, playback, clicks, rewards and closes are reported through event(). A failed load is
 * retried on the base handler after a delay, and closing reloads so a new video is cached.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;

class OPPORewardedVideo extends BaseAdsImp implements IRewardVideoAdListener {

    /**
     * Shared by every instance; caps each fetch at 5000 ms.
     */
    private static final RewardVideoAdParams AD_PARAM = new RewardVideoAdParams.Builder().setFetchTimeout(5000L).build();
    /**
     * Counts consecutive failed loads; reset to zero in onAdSuccess and read by retry() to choose
     * the delay.
     */
    private int retryCount;
    private RewardVideoAd mVideo;
    /**
     * Set when playback starts and cleared in onVideoCompleteClose; callers read it through
     * isStartPlaying().
     */
    private boolean startPlaying = false;
    private OnCloseLisenter lisenter;

    public OPPORewardedVideo(@NonNull Activity ctx) {
        super(ctx);
    }

    public boolean isStartPlaying() {
        return startPlaying;
    }

    public void setOnCloseLisenter(OnCloseLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            return;
        }

        mVideo = new RewardVideoAd(getHostActivity(), getPosId(), this);
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideo != null) {
            event(EventEnum.DESTROY);
            mVideo.destroyAd();
        }

    }

    @Override
    public PositionEnum position() {
        return PositionEnum.VIDEO;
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
        if (mVideo != null) {
            event(EventEnum.LOAD);
            mVideo.loadAd(AD_PARAM);
        }
    }

    private void retry() {

        // With no network the retry chain stops here; no load is scheduled again until show() or a
        // close calls load().
        if(!DeviceUtils.isNetworkConnected()){
            return;
        }

        // back off to a longer delay after repeated failures
        long delay;
        // The comparison uses the value before the increment, so counts 0 to 5 give 5 s: the first
        // six failures wait 5 s and the seventh and later wait 35 s.
        if (retryCount++ > 5)
            delay = 35 * 1000;
        else
            delay = 5 * 1000;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delay);
    }

    @Override
    public void onAdFailed(String msg) {

    }

    @Override
    public boolean show() {

        // If no video is cached yet, this starts a load and returns false, so the caller has to
        // call show() again later.
        if (mVideo != null && mVideo.isReady()) {
            mVideo.showAd();
            LogUtils.D("video shown");
            return true;
        } else {
            LogUtils.D("video reload");
            load();
            return false;
        }


    }

    @Override
    public void onAdSuccess() {
        LogUtils.D(" rewarded video cache success ");
        retryCount = 0;
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdFailed(int i, String s) {
        LogUtils.E(" rewarded video cache failed " + s);
        // The failure is reported before the delayed retry is scheduled.
        event(EventEnum.LOAD_FAILED);
        retry();
    }

    @Override
    public void onAdClick(long l) {
        event(EventEnum.CLICK);
    }


    @Override
    public void onVideoPlayStart() {
        startPlaying = true;
        // Playback start is reported as both START and EXPOSURE.
        event(EventEnum.START);
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onVideoPlayComplete() {
    }

    @Override
    public void onVideoPlayError(String s) {
        event(EventEnum.EXPOSURE_ERROR);
    }

    @Override
    public void onVideoPlayClose(long l) {
        LogUtils.D("onVideoPlayClose");
    }

    @Override
    public void onLandingPageOpen() {
    }

    @Override
    public void onLandingPageClose() {
    }

    @Override
    public void onReward(Object... objects) {
        event(EventEnum.REWARDED);
    }

    /**
     * Reloads at once so a fresh video is cached, clears startPlaying, then notifies the listener
     * set by setOnCloseLisenter if there is one.
     */
    public void onVideoCompleteClose() {
        LogUtils.D("onVideoCompleteClose");
        event(EventEnum.CLOSE);
        load();
        startPlaying = false;
        if(lisenter != null){
            lisenter.onClose();
        }
    }

    public interface OnCloseLisenter{
        void onClose();
    }

}
