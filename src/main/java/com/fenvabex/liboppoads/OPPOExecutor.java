/*
 * Runs the OPPO ad setup for one host Activity. onCreate prepares a promote interstitial and a
 * feed list, and the createRewarded, createInter and createBanner hooks build the ad objects, add
 * each to the list passed in, and attach a listener that sends selected events to
 * WJUtils.call_cpp_back and to tracking. The show methods go through an origin priority list and
 * stop at the first ad whose show() returns true. Time and count gates live in fields and in
 * ExposureCounter. The create hooks must have run before the show and query methods use those
 * fields without null checks.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;

import com.heytap.msp.mobad.api.MobAdManager;
import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.libpromo.IPromoteAdListener;
import com.fenvabex.libpromo.PromoteInterstitialAd;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class OPPOExecutor extends BaseExecutor {
    /**
     * One hour in milliseconds (3,600,000), used to turn the free-effect countdown from hours into
     * a time span.
     */
    private static final long ONE_HOUR = 3600000L;
    /**
     * Origin key shared by the case labels in showInter and showRewarded, so both switches match
     * the same text.
     */
    private static final String SDK_VIDEO = "SDK_VIDEO";

    /**
     * Promote interstitial that showInter uses on every promoShowTime-th call, before the normal
     * priority walk; created and loaded in createPromo.
     */
    private PromoteInterstitialAd promoInter;
    // promote信息流
    private OPPONatInter mSupplementPromoInter;
    // 自渲染视频信息流
    private OPPONatInter mSupplementVideoInter;
    // 激励视频
    private OPPORewardedVideo mRewardedVideo;
    // 横幅广告oppo sdk banner
    private OPPOGenBnAd mSDKBanner;
    // 插屏广告oppo sdk
    private OPPOGenInter mSDKInter;
    // 插屏oppo sdk视频广告
    private OPPOInterstitialVideo mSDKInterVideo;
    // 插屏原生视频
    private OPPONatVideoInter mNatVideoInter;
    // 免广激励插屏广告oppo sdk
    private OPPOGenInter mRewardedSDKInter;
    // 免广原生插屏广告
    private OPPONatInter mRewardedNativeInter;
    // 插屏原生图片
    private OPPONatInter mNativeInter;
    // 消息流
    private OPPOFeedListAd mFeedListAd;


    /**
     * Held in milliseconds: createPromo multiplies the configured seconds by 1000, so 0 turns the
     * interstitial cooldown off.
     */
    private int exposureInterval;//展示间隔
    /**
     * A count of showInter calls, not a time. With the default 4, calls 4, 8, 12 and so on try the
     * promote ad first.
     */
    private int promoShowTime; // promote展示间隔
    /**
     * Set by the promote ad's click callback and cleared in onResume, so the supplement promo ad
     * shows once per click when the user comes back.
     */
    private boolean isClickPromo = false;


    public OPPOExecutor(Activity hostAct) {
        super(hostAct);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The promote fields and counters are ready before any show call, because showInter reads
        // promoInter and promoShowTime.
        createPromo();
        createFeedList();
    }

    private void createFeedList() {
        mFeedListAd = new OPPOFeedListAd(mHostActivity,OPPOIds.FEED_LIST);
    }

    private void createPromo() {
        // Converts seconds to milliseconds; for example, 30 gives 30000.
        exposureInterval = adManager.getChannelManageInfo().getInterNatiInterval() * 1000;
        promoShowTime = adManager.getChannelManageInfo().getInterInterDisInterval();
        promoInter = new PromoteInterstitialAd(mHostActivity);
        promoInter.setClickClose(true);
        // Loading starts before the listener is attached, and showInter calls loadAd again
        // whenever the promote ad is not loaded on its turn.
        promoInter.loadAd();
        promoInter.setPromoteAdListener(new IPromoteAdListener() {
            @Override
            public void onShown() {
                // The native callback is reached only when a WJUtils instance exists and reports
                // Unity. This same guard is repeated for every promote event.
                if (WJUtils.getInstance()!=null&&WJUtils.getInstance().getInterface().isUnity()){
                    WJUtils.call_cpp_back(0,"2",119);
                }
            }

            @Override
            public void onClose() {
                if (WJUtils.getInstance()!=null&&WJUtils.getInstance().getInterface().isUnity()){
                    WJUtils.call_cpp_back(0,"2",120);
                }
            }

            @Override
            public void onClick() {
                // The flag is set before the Unity check, so onResume reacts to the click even
                // when no callback is sent.
                isClickPromo = true;
                if (WJUtils.getInstance()!=null&&WJUtils.getInstance().getInterface().isUnity()){
                    WJUtils.call_cpp_back(0,"2",122);
                }
            }
        });
    }

    /**
     * True once the time since the build timestamp reaches the configured hours. With a countdown
     * of 24, that is 24 × 3,600,000 = 86,400,000 ms after the build. The default of 0 is met as
     * soon as the current time is at or past the build time.
     */
    private boolean isRewardedAdsAvailable(){
        return System.currentTimeMillis() - BuildConfigUtils.getBuildTime() >=
                adManager.getChannelManageInfo().getGetFreeEffectCountdown() * ONE_HOUR;
    }

    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo info = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setBanIfClickRefresh(true);
        channelManageInfo.setBanIfDisCloseButt(false);
        channelManageInfo.setBanRefreshInterval(45);
        channelManageInfo.setBanOriginPriority("SDK|NATIVE");

        channelManageInfo.setInterNatiInterval(0);
        channelManageInfo.setInterDelayCloseCountdown(0);
        channelManageInfo.setInterInterDisInterval(4);
        channelManageInfo.setInterCloseCountdown(0);
        channelManageInfo.setInterOriginPriority("NATIVE|SDK_VIDEO|SDK");

        channelManageInfo.setGetFreeInterCloseCountdown(5);
        channelManageInfo.setGetFreeEffectCountdown(0);
        channelManageInfo.setGetFreeOriginPriority("SDK_VIDEO|NATIVE|SDK|API");


        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);


        info.setSdkManageInfo(sdkManageInfo);
        info.setChannelManageInfo(channelManageInfo);
        return info;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (promoInter!=null)promoInter.onDestroy();
        // Exits the OPPO mobile ad manager for the host Activity after the base and promote
        // cleanup. removeAllAd runs this same path.
        MobAdManager.getInstance().exit(mHostActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (promoInter!=null)promoInter.onResume();
        LogUtils.D("onResume");
        // Fires only after a promote ad click; the flag is reset first, so later resumes without a
        // new click do nothing here.
        if (mSupplementPromoInter!=null&&isClickPromo){
            isClickPromo = false;
            mSupplementPromoInter.show();
        }
        if (mFeedListAd!=null){
            mFeedListAd.showClickAfter();
        }
        if (mRewardedVideo!=null){
            // A rewarded video that started playing before the app resumed is handed its
            // complete-and-close handling on return.
            if (mRewardedVideo.isStartPlaying()){
                mRewardedVideo.onVideoCompleteClose();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (promoInter!=null)promoInter.onStop();
    }


    // 创建激励视频广告
    @Override
    protected void createRewarded(List adlist) {
        // One listener serves all three rewarded ads. Unlike the interstitial listener, it calls
        // back without the Unity check and also forwards REWARDED. Every event is then passed to
        // track.
        IEventListener listener = new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum event) {
                if (event == EventEnum.START) {
                    WJUtils.call_cpp_back(0,"3",54);
                } else if (event == EventEnum.REWARDED) {
                    WJUtils.call_cpp_back(0,"3",53);
                }
                else if(event == EventEnum.CLOSE){
                    WJUtils.call_cpp_back(0,"3",55);
                }
                else if(event == EventEnum.CLICK){
                    WJUtils.call_cpp_back(0,"3",122);
                }
                track(event,behavior.position());
            }
        };

        OPPORewardedVideo.OnCloseLisenter closeLisenter = new OPPORewardedVideo.OnCloseLisenter() {
            @Override
            public void onClose() {
                // Closing the rewarded video shows the video supplement native ad. That field is
                // created in createInter, so that hook must have run first.
                mSupplementVideoInter.show();
            }
        };
        // 创建激励视频
        mRewardedVideo = new OPPORewardedVideo(mHostActivity);
        mRewardedVideo.setPosId(OPPOIds.VIDEO);
        mRewardedVideo.addAdEventListener(listener);
        mRewardedVideo.setOnCloseLisenter(closeLisenter);
        adlist.add(mRewardedVideo);

        // 免广sdk激励
        mRewardedSDKInter = new OPPOGenInter(mHostActivity);
        mRewardedSDKInter.setPosId(OPPOIds.VIDEO_GEN_INTER);
        // Marks this interstitial as a reward ad, so it can stand in for the video when
        // showRewarded picks the SDK origin.
        mRewardedSDKInter.setRewardAd(true);
        mRewardedSDKInter.addAdEventListener(listener);
        adlist.add(mRewardedSDKInter);

        // 免广激励原生广告
        mRewardedNativeInter = new OPPONatInter(mHostActivity);
        mRewardedNativeInter.setPosId(OPPOIds.VIDEO_NAT_INTER);
        mRewardedNativeInter.setRewardAd(true);
        // The close button countdown and the exposure delay come from the free-ad channel
        // settings; the default close countdown is 5.
        mRewardedNativeInter.btCountdown(adManager.getChannelManageInfo().getGetFreeInterCloseCountdown());
        mRewardedNativeInter.btExposureDelay(adManager.getChannelManageInfo().getGetFreeDelayCloseCountdown());
        mRewardedNativeInter.addAdEventListener(listener);
        adlist.add(mRewardedNativeInter);


    }

    /**
     * 创建插屏广告
     */
    @Override
    protected void createInter(List adlist) {
        IEventListener listener = new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum event) {
                if (WJUtils.getInstance()!=null&&WJUtils.getInstance().getInterface().isUnity()){
                    if (event == EventEnum.START) {
                        WJUtils.call_cpp_back(0,"2",119);
                    }
                    else if(event == EventEnum.CLOSE){
                        WJUtils.call_cpp_back(0,"2",120);
                    }
                    else if(event == EventEnum.CLICK){
                        WJUtils.call_cpp_back(0,"2",122);
                    }
                }
                track(event,behavior.position());
            }
        };
        // SDK广告
        mSDKInter = new OPPOGenInter(mHostActivity);
        mSDKInter.setPosId(OPPOIds.GEN_INTER);
        mSDKInter.addAdEventListener(listener);
        adlist.add(mSDKInter);

        // 自渲染广告图片
        mNativeInter = new OPPONatInter(mHostActivity);
        mNativeInter.setPosId(OPPOIds.NAT_INTER);
        mNativeInter.btCountdown(adManager.getChannelManageInfo().getInterCloseCountdown());
        mNativeInter.btExposureDelay(adManager.getChannelManageInfo().getInterDelayCloseCountdown());
        // The size is computed as an int times 20 before the float division, then truncated. For
        // example, 75 gives 1500 / 100f = 15, and 33 gives 6.6, which becomes 6.
        int closeIconSize = (int) (adManager.getChannelManageInfo().getInterNatiButtSize() * 20 / 100f);
        mNativeInter.setCloseIconSize(closeIconSize);
        mNativeInter.addAdEventListener(listener);
        adlist.add(mNativeInter);

        // 动态补量
        mSupplementPromoInter = new OPPONatInter(mHostActivity);
        mSupplementPromoInter.setPosId(OPPOIds.SUPPLEMENT_PROMO_NATIVE_INTER);
        mSupplementPromoInter.setCloseIconSize(closeIconSize);
        mSupplementPromoInter.btCountdown(0);
        mSupplementPromoInter.btExposureDelay(0);
        mSupplementPromoInter.addAdEventListener(listener);
        adlist.add(mSupplementPromoInter);

        // 用视频换广告
        int videoCloseIconSize = (int) (adManager.getChannelManageInfo().getGetFreeNatiButtSize() * 20 / 100f);
        mSupplementVideoInter = new OPPONatInter(mHostActivity);
        mSupplementVideoInter.setPosId(OPPOIds.SUPPLEMENT_VIDEO_NATIVE_INTER);
        mSupplementVideoInter.setCloseIconSize(videoCloseIconSize);
        mSupplementVideoInter.btCountdown(0);
        mSupplementVideoInter.btExposureDelay(0);
        mSupplementVideoInter.addAdEventListener(listener);
        adlist.add(mSupplementVideoInter);

        // 视频广告
        mSDKInterVideo = new OPPOInterstitialVideo(mHostActivity);
        mSDKInterVideo.setPosId(OPPOIds.INT_VIDEO);
        mSDKInterVideo.addAdEventListener(listener);
        adlist.add(mSDKInterVideo);

        // 原生视频广告
        mNatVideoInter = new OPPONatVideoInter(mHostActivity);
        mNatVideoInter.setPosId(OPPOIds.NATIVE_VIDEO);
        mNatVideoInter.btCountdown(0);
        mNatVideoInter.btExposureDelay(0);
        mNatVideoInter.setCloseIconSize(closeIconSize);
        mNatVideoInter.addAdEventListener(listener);
        adlist.add(mNatVideoInter);

    }

    /**
     * 创建banner
     */
    @Override
    protected void createBanner(List adlist) {

        IEventListener listener = new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum event) {
                if (WJUtils.getInstance()!=null&&WJUtils.getInstance().getInterface().isUnity()){
                    if (event == EventEnum.CLICK) {
                        // Only clicks are forwarded for the banner. Every event still goes to
                        // track.
                        WJUtils.call_cpp_back(0,"1",122);
                    }
                }
                track(event,behavior.position());
            }
        };
        OnBannerCloseLisenter lisenter = new OnBannerCloseLisenter() {
            @Override
            public void onClose() {
                // Records the close time so showBanner can hold back the banner for the configured
                // interval.
                closeBannerTime = System.currentTimeMillis();
            }
        };
        mSDKBanner = new OPPOGenBnAd(mHostActivity);
        mSDKBanner.setPosId(OPPOIds.GEN_BANNER);
        mSDKBanner.addAdEventListener(listener);
        mSDKBanner.setLisenter(lisenter);
        adlist.add(mSDKBanner);
    }


    /**
     * Time of the last forced interstitial reload. Starting at 0 means the first unloaded check
     * reloads at once.
     */
    private long lastInterLoadTime = 0;

    @Override
    public void showInter() {
        // The counter goes up on every call, before any gate, so the promote turn is counted even
        // when an ad is disabled or on cooldown.
        ExposureCounter.plus();
        // With promoShowTime 4, a count of 8 gives 8 % 4 == 0 and tries the promote ad. If it is
        // not loaded, a reload starts and the normal flow goes on.
        if (promoShowTime > 0 && ExposureCounter.getShowCount() % promoShowTime == 0) {
            LogUtils.D("show promo ad.");
            if (promoInter.isLoaded()){
                promoInter.show();
                return;
            }else {
                promoInter.loadAd();
            }
        }
        // The promote path above runs before this check, so it can still show while other ads are
        // disabled.
        if (isDisabled()) return;
        // Blocks until exposureInterval ms have passed since the last recorded show. With
        // exposureInterval 0, this never blocks.
        if (System.currentTimeMillis() - ExposureCounter.getLastShowTime() < exposureInterval) {
            LogUtils.D("inter isn't cd finish.");
            return;
        }
        if (interPriority == null) return;
        for (String origin : interPriority) {
            switch (origin) {
                case "NATIVE":
                    if (mNativeInter.show()) {
                        // Only a successful show updates the cooldown time; a failed origin falls
                        // through to the next one in priority order.
                        ExposureCounter.updateLastShowTime();
                        return;
                    }
                    break;
                case "SDK":
                    if (mSDKInter.show()) {
                        ExposureCounter.updateLastShowTime();
                        return;
                    }
                    break;
                case SDK_VIDEO:
                    if (mSDKInterVideo.show()){
                        ExposureCounter.updateLastShowTime();
                        return;
                    }
                    break;
                case "API":
                    if (mNatVideoInter.show()){
                        ExposureCounter.updateLastShowTime();
                        return;
                    }
                    break;

            }
        }
    }


    // 上次关闭banner时间
    private Long closeBannerTime = 0l;

    @Override
    public void showBanner() {
        if (isDisabled()) return;
        // Converts seconds to milliseconds. For example, 60 blocks showBanner for 60000 ms after a
        // close.
        int interval = adManager.getChannelManageInfo().getBanButtInterval() * 1000;
        if (System.currentTimeMillis() - closeBannerTime < interval) {
            LogUtils.D("banner close cd..");
            return;
        }
        mSDKBanner.show();
    }

    @Override
    public void hideBanner() {
        if (isDisabled()) return;
        if (mSDKBanner != null) {
            mSDKBanner.close();
        }

    }

    @Override
    public void showRewarded() {
        if (isDisabled())return;
        // When the countdown is not over, the start, reward and close codes are sent in a row
        // without showing any ad, so the caller receives the reward at once.
        if(!isRewardedAdsAvailable()){
            WJUtils.call_cpp_back(0,"3",54);
            WJUtils.call_cpp_back(0,"3",53);
            WJUtils.call_cpp_back(0,"3",55);
            return;
        }
        if (rewardPriority != null) {
            // The "API" key has no case here, so it is skipped in rewarded priority lists.
            for (String origin : rewardPriority) {
                switch (origin) {
                    case "SDK":
                        if (mRewardedSDKInter.show()) {
                            LogUtils.D("mRewardedSDKInter");
                            return;
                        }
                        break;
                    case "NATIVE":
                        if (mRewardedNativeInter.show()) {
                            LogUtils.D("mRewardedNativeInter");
                            return;
                        }
                        break;
                    case SDK_VIDEO:
                        if (mRewardedVideo.show()) {
                            return;
                        }
                        break;
                }
            }
        }
        // Reached only when no origin showed, and tells the user whether it is the network or a
        // lack of ads.
        if (NetworkUtils.isInternetConnected()) {
            ToastUtils.show("暂无广告，请稍后再试...");
        } else {
            ToastUtils.show("网络错误，请连接网络后重试。");
        }

    }

    @Override
    public void removeAllAd() {
        // Uses the same cleanup as onDestroy, including the OPPO ad manager exit.
        onDestroy();
    }

    @Override
    public String bannerIsShown() {
        if (isDisabled()) return "N";
        if (mSDKBanner != null) {
            if (mSDKBanner.isAdShown()) return "Y";
        }

        return "N";
    }

    @Override
    public String getBannerWH() {
        // A disabled executor reports a zero size.
        if (isDisabled()) return "{0,0}";
        if (mSDKBanner != null) {
            if (mSDKBanner.isAdShown()) {
                return mSDKBanner.getAdWH();
            }
        }

        // A fixed fallback of width 100 and the pixel height of 55 dp, used while no SDK banner is
        // showing.
        return "{" + "100," + ConvertUtils.dip2px(55f) + "}";
    }

    @Override
    public String rewardedIsLoaded() {
        if (isDisabled()) return "0";
        // Reports "1" if any one of the three rewarded ads is loaded; these fields come from
        // createRewarded.
        if (mRewardedVideo.isAdLoaded() || mRewardedSDKInter.isAdLoaded() || mRewardedNativeInter.isAdLoaded()) {
            return "1";
        }
        return "0";
    }

    public String interstitialIsLoaded() {
        if (isDisabled()) return "0";
        // Uses the same cooldown as showInter, so "0" is returned while showInter would refuse to
        // show.
        if (System.currentTimeMillis() - ExposureCounter.getLastShowTime() < exposureInterval) {
            LogUtils.D("inter isn't cd finish in inter isload.");
            return "0";
        }
        // Only these three are checked and reloaded; the native video ad that showInter reaches
        // through "API" is not included.
        if (mNativeInter.isAdLoaded()
                || mSDKInter.isAdLoaded()
                || mSDKInterVideo.isAdLoaded()) {
            return "1";
        }
        // 重新加载最多每10秒一次
        if (System.currentTimeMillis() - lastInterLoadTime > 10000l) {
            mNativeInter.load();
            mSDKInter.load();
            mSDKInterVideo.load();
            lastInterLoadTime = System.currentTimeMillis();
        }
        return "0";
    }

    private void track(EventEnum eventEnum, PositionEnum positionEnum) {
        // Only load, load success, exposure and click are sent, as get, buffer, show and click;
        // other events such as START, CLOSE and REWARDED are not tracked.
        switch (eventEnum) {
            case LOAD:
                FenvabexTracking.trackOuterAdEvent("get", positionEnum.str);
                break;
            case LOAD_SUCCESS:
                FenvabexTracking.trackOuterAdEvent("buffer", positionEnum.str);
                break;
            case EXPOSURE:
                FenvabexTracking.trackOuterAdEvent("show", positionEnum.str);
                break;
            case CLICK:
                FenvabexTracking.trackOuterAdEvent("click", positionEnum.str);
                break;
        }
    }
    /**
     * The feed list is created in onCreate, so this does nothing if onCreate has not run. The
     * margin text is passed on unchanged.
     */
    public void showFeedList(String marginBottom){
        if (mFeedListAd!=null){
            mFeedListAd.show(marginBottom);
        }
    }

    /**
     * Uses the same null guard as showFeedList.
     */
    public void hideFeedList(){
        if (mFeedListAd!=null){
            mFeedListAd.hide();
        }
    }

}
