/*
 * Base for a platform's ad executor. The constructor builds an AdManager from the subclass's
 * default settings. onCreate must run next: it reads the priority lists, lets the subclass fill
 * one list with banner, interstitial and rewarded slots, and calls each slot's onCreate. onDestroy
 * forwards to the same slots.
 */
package com.fenvabex.fm.ads.common;

import android.app.Activity;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a platform's ads and answers the game's ad calls through them.
 */
public abstract class BaseExecutor {
    /**
     * Static and package-visible, so BaseAdsImp.bannerIsTop reads the last value passed to param,
     * shared by all executors.
     */
    static String sBannerPlace;

    protected Activity mHostActivity;
    protected AdManager adManager;
    protected String[] interPriority;
    protected String[] rewardPriority;
    private final List<BaseAdsImp> mAds = new ArrayList<>();

    public BaseExecutor(Activity hostActivity) {
        mHostActivity = hostActivity;
        adManager = new AdManager(buildDefaultParam());
    }

    /**
     * Ids are set after construction, so the ads start loading in their onCreate, run here.
     */
    public void onCreate() {
        AdParamInfo.ChannelManageInfo info = adManager.getChannelManageInfo();
        // Splits on a literal pipe, e.g. "a|b" gives {"a", "b"}; a null priority string leaves the
        // array null.
        interPriority = info.getInterOriginPriority() == null ? null : info.getInterOriginPriority().split("\\|");
        rewardPriority = info.getGetFreeOriginPriority() == null ? null : info.getGetFreeOriginPriority().split("\\|");
        createBanner(mAds);
        createInter(mAds);
        createRewarded(mAds);
        // Runs after all three create calls, so every slot in the finished list is created.
        for (BaseAdsImp ad : mAds) {
            ad.onCreate();
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        for (BaseAdsImp ad : mAds) {
            ad.onDestroy();
        }
    }

    public boolean isDisabled() {
        return !adManager.isAdOpen();
    }

    /**
     * Keeps the game's banner place for bannerIsTop.
     */
    public void param(String param) {
        sBannerPlace = param;
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void createBanner(List adlist);

    protected abstract void createInter(List adlist);

    protected abstract void createRewarded(List adlist);

    public abstract void showInter();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showRewarded();

    public abstract void removeAllAd();

    public abstract String bannerIsShown();

    public abstract String getBannerWH();

    public abstract String rewardedIsLoaded();
}
