/*
 * Interstitial that preloads one native ad and keeps it until shown. onCreate builds the SDK
 * NativeAd and an OppoNatInterView, styles the close button, applies the countdown settings and
 * starts the first load. onAdSuccess stores the first item in mAdDataCached. show() hands the view
 * to the displayer, binds the cached data through intoView and starts a countdown that locks the
 * close button. A tap on the ad sets mClicked and reloads, so the next successful load is bound
 * straight into the visible view. close() reports CLOSE, removes the view and preloads again, and
 * failed loads retry on a delay while the network is up.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdParams;
import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;

import java.util.List;

public class OPPONatInter extends BaseAdsImp implements IInterstitial, OVNativeLayout.AdCountDownListener, INativeAdListener, OppoNatInterView.AdCountDownListener {

    private NativeAd mInter;
    private OppoNatInterView mAdView;
    /**
     * Last loaded ad, replaced on each successful load and bound by show() or by a post-click
     * reload.
     */
    private INativeAdData mAdDataCached;
    /**
     * Set by refresh() after an ad tap and cleared when the next load succeeds or fails.
     */
    private boolean mClicked;

    /**
     * Static params shared by every instance, with a 3000 ms fetch timeout.
     */
    private static final NativeAdParams AD_PARAM = new NativeAdParams.Builder().setFetchTimeout(3000).build();

    /**
     * Close-button countdown seconds from btCountdown, read only in onCreate, so it must be set
     * before then.
     */
    private int mCountDownTime;

    /**
     * Delay before the countdown, from btExposureDelay, also read only in onCreate.
     */
    private int mDelayShowCountDownTime;

    private int mShowCD;

    /**
     * Package-private, so only code in this package can create the ad.
     */
    OPPONatInter(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With an invalid ID no NativeAd or view is made, and load() does nothing.
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            return;
        }
        mInter = new NativeAd(getHostActivity(), getPosId(), this);
        mAdView = new OppoNatInterView(getHostActivity(), position());


        int closeIconSize = getCloseIconSize();
        // Sizes below 4 fall back to 20. A size of 2 becomes 20 with text size 10, and a size of
        // 24 keeps text size 12.
        if (closeIconSize < 4) {
            LogUtils.D("close size is small :" + closeIconSize);
            closeIconSize = 20;
        }

        mAdView.close().height(closeIconSize, true).width(closeIconSize, true);
        mAdView.close().textSize(closeIconSize / 2).background(R.drawable.ad_close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing also starts loading the next ad.
                close();
            }
        }).visible();

        mAdView.tag().text("").visible();

        mAdView.setCountDownTimes(mDelayShowCountDownTime, mCountDownTime);
        // Loading right away lets a later show() find cached data.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is reported before the references and view are torn down.
        event(EventEnum.DESTROY);
        if (mInter != null) {
            mInter = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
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
        return ImplementWayEnum.NATIVE;
    }

    @Override
    public void promoExposureTime(int exposureDelayCD) {
    }

    @Override
    public void btCountdown(int countDown) {
        this.mCountDownTime = countDown;
    }

    @Override
    public void btExposureDelay(int exposureDelayCD) {
        this.mDelayShowCountDownTime = exposureDelayCD;
    }

    @Override
    public void exposureCD(int showCountDown) {
        this.mShowCD = showCountDown;
    }

    @Override
    public void load() {
        if (mInter != null) {
            event(EventEnum.LOAD);
            mInter.loadAd(AD_PARAM);
        }
    }

    @Override
    public boolean show() {
        // An ad already on screen counts as a success and is not bound again.
        if (isAdShown()) {
            LogUtils.I("ad is already shown");
            return true;
        }
        // The view is handed to the displayer before binding; if the cached data is invalid
        // intoView closes it again and nothing counts as shown.
        if (isAdLoaded()) {
            showAdByDisplayer(mAdView.self);
            intoView(mAdDataCached);
            // If intoView rejected the data, it already called close(), so no countdown starts and
            // false is returned.
            if (!isAdShown()) return false;
            mAdView.startCountDown(this);
            event(EventEnum.START);
            return true;
        } else {
            // With nothing cached, a load starts and the caller must call show() again later.
            load();
            return false;
        }
    }

    @Override
    public void close() {
        event(EventEnum.CLOSE);
        closeAdByDisplayer();
        // A replacement ad is preloaded as soon as this one is closed.
        load();
    }

    @Override
    public void onCountDownStart() {
        // During the countdown the close button shows the seconds and cannot be tapped. onFinish
        // restores its icon and clickability.
        mAdView.close().text("").clickable(false).background(R.drawable.ad_close_background);
    }

    @Override
    public void onTick(int seconds) {
        mAdView.close().text(String.valueOf(seconds));
    }

    @Override
    public void onFinish() {
        mAdView.close().text("").clickable(true).background(R.drawable.ad_close);
    }

    private void intoView(final INativeAdData data) {
        // Invalid data closes the view, and that close() also requests a fresh ad.
        if (data == null || !data.isAdValid()) {
            LogUtils.E("show failed, native ad data is null or in not Valid.");
            close();
            return;
        }

        List<INativeAdFile> iconFiles = data.getIconFiles();
        // Only the first icon and the first image are used. A missing list leaves the URL null.
        String icon = iconFiles == null || iconFiles.isEmpty() ? null : iconFiles.get(0).getUrl();
        String imageUrl = null;
        if (data.getLogoFile() != null) {
            data.getLogoFile().getUrl();
        }
        if (data.getImgFiles() != null && !data.getImgFiles().isEmpty()) {
            imageUrl = data.getImgFiles().get(0).getUrl();
        }
        String title = data.getTitle();
        String desc = data.getDesc();
        String btText = data.getClickBnText();

        LogUtils.D("ad exposure tag -" + title);

        // With no view, for example after an invalid ID, binding stops silently.
        if (null == mAdView) {
            return;
        }
        if (null == mAdView.self) {
            return;
        }
        // A tap is forwarded to the SDK, then refresh() marks the click and loads a new ad that
        // onAdSuccess binds into this view.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onAdClick(v);
                refresh();
                event(EventEnum.CLICK);
            }
        };
        mAdView
                .icon(icon)
                .image(imageUrl)
                .title(title)
                .des(desc)
                .clickButton(btText)
                .click(click);


        //设置 tag
        mAdView.tag().text(com.fenvabex.fm.R.string.native_tag_view_ad).background(R.drawable.ad_native_tag_background);

        // The SDK is told of the impression once the view is shown. EXPOSURE and REWARDED are then
        // reported together on each binding.
        mAdView.show();
        data.onAdShow(mAdView.self);
        event(EventEnum.EXPOSURE);
        event(EventEnum.REWARDED);

    }

    private void refresh() {
        mClicked = true;
        load();
    }

    /**
     * Counts retries since the last successful load, and onAdSuccess resets it to 0.
     */
    private int retryCount = 0;

    private void retry() {
        // Offline, no retry is scheduled and the count does not grow.
        if (!DeviceUtils.isNetworkConnected()) {
            return;
        }
        int delay = 5000;
        //超过5次 35秒刷一次
        if (retryCount++ > 5) {
            delay = 35000;
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.D("reload.");
                load();
            }
        }, delay);
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // An empty result is retried like a failure but reports no LOAD_FAILED.
        if (list == null || list.size() <= 0) {
            retry();
            return;
        }
        LogUtils.D("ad loaded success.");

        retryCount = 0;
        event(EventEnum.LOAD_SUCCESS);
        mAdDataCached = list.get(0);
        // After an ad tap, the new ad replaces the old one in the visible view at once. Otherwise
        // it waits for the next show().
        if (mClicked) {
            intoView(mAdDataCached);
            mClicked = false;
        }
    }

    @Override
    public void onAdFailed(NativeAdError params) {
        LogUtils.E("ad failed." + params);
        event(EventEnum.LOAD_FAILED);
        // Clearing the flag means that a later successful retry only caches its ad and does not
        // bind it into the view.
        mClicked = false;
        retry();
    }

    @Override
    public void onAdError(NativeAdError params, INativeAdData data) {
        LogUtils.E("ad error." + params);
        // Errors on an ad are reported as LOAD_FAILED and retried like failed loads.
        event(EventEnum.LOAD_FAILED);
        mClicked = false;
        retry();
    }
}
