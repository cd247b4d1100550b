/*
 * Interstitial built on the SDK's advanced native ad, which binds its own click areas and
 * optionally a media view. onCreate creates the NativeAdvanceAd and an OppoNatVideoView and styles
 * the close button but does not load. Loading starts from show() when nothing valid is cached,
 * from close(), or from a click. onAdSuccess keeps the first item, and show() binds it through
 * intoView, hands the view to the displayer and starts the close-button countdown. Clicks,
 * exposures and errors come back through the interact listener registered in intoView. A click
 * sets mClicked so that the next loaded item is bound into the view on arrival.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OPPONatVideoInter extends BaseAdsImp implements INativeAdvanceLoadListener
        , IInterstitial, OppoNatVideoView.AdCountDownListener {

    private OppoNatVideoView mAdView;

    private NativeAdvanceAd mNativeAdvanceAd;
    /**
     * Set by refreshData() after a click and cleared when the next load succeeds or fails.
     */
    private boolean mClicked;
    /**
     * First item of the last successful load, used by show() and intoView.
     */
    private INativeAdvanceData mNativeAdvanceData;

    /**
     * Both countdown values are read only in onCreate, so btCountdown and btExposureDelay must be
     * called before it.
     */
    private int mCountDownTime;
    private int mDelayShowCountDownTime;

    public OPPONatVideoInter(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With an invalid ID nothing is created, load() does nothing and show() keeps returning
        // false.
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            return;
        }

        mNativeAdvanceAd = new NativeAdvanceAd(getHostActivity(), getPosId(), this);
        mAdView = new OppoNatVideoView(getHostActivity(), position());

        // Sizes below 4 fall back to 20, and the text size is half the icon size.
        int closeIconSize = getCloseIconSize();
        if (closeIconSize < 4) {
            LogUtils.D("close size is small :" + closeIconSize);
            closeIconSize = 20;
        }

        mAdView.close().height(closeIconSize, true).width(closeIconSize, true);
        mAdView.close().textSize(closeIconSize / 2).background(R.drawable.ad_close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // close() has already requested the next ad when the current item is released. The
                // field keeps the released item until onAdSuccess replaces it.
                close();
                LogUtils.D("close.");
                if (mNativeAdvanceData != null) {
                    mNativeAdvanceData.release();
                }

            }
        }).visible();

        mAdView.setCountDownTimes(mDelayShowCountDownTime, mCountDownTime);
    }


    @Override
    public void close() {
        // The base close runs first, then CLOSE, removal from the displayer and a preload.
        super.close();
        event(EventEnum.CLOSE);
        closeAdByDisplayer();
        load();
    }

    @Override
    public void load() {
        // No LOAD event is reported for these requests.
        if (mNativeAdvanceAd != null) {
            mNativeAdvanceAd.loadAd();
        }
    }

    @Override
    public boolean show() {
        // Without valid data a load starts and nothing is shown.
        if (mNativeAdvanceData == null || !mNativeAdvanceData.isAdValid()) {
            load();
            return false;
        }

        // The data is bound before the view goes to the displayer, and START follows the
        // countdown's start.
        intoView();
        showAdByDisplayer(mAdView.self);
        mAdView.startCountDown(this);

        event(EventEnum.START);

        return true;
    }

    private void intoView() {
        // The logo is set only when its URL is non-empty.
        if (!TextUtils.isEmpty(mNativeAdvanceData.getLogoFile().getUrl())) {
            mAdView.logo(mNativeAdvanceData.getLogoFile().getUrl());
            LogUtils.D("logo :" + mNativeAdvanceData.getLogoFile().getUrl());
        }
        // A null title, description or button text becomes an empty string.
        mAdView.title(mNativeAdvanceData.getTitle() != null ? mNativeAdvanceData.getTitle() : "");
        mAdView.des(mNativeAdvanceData.getDesc() != null ? mNativeAdvanceData.getDesc() : "");
        List<INativeAdFile> iconFileList = mNativeAdvanceData.getIconFiles();
        if (iconFileList != null && !iconFileList.isEmpty()) {
            mAdView.icon(iconFileList.get(0).getUrl());
        }
        mAdView.clickButton(mNativeAdvanceData.getClickBnText() != null ? mNativeAdvanceData.getClickBnText() : "");

        // The button text and the whole frame respond to taps, and the frame is the container
        // bound to the SDK.
        List<View> clickInteractionViewList = new ArrayList<>();//广告可点击区域（View）描述列表
        clickInteractionViewList.add(mAdView.btnText);
        clickInteractionViewList.add(mAdView.mNativeFrame);
        mNativeAdvanceData.bindToView(getHostActivity(), mAdView.mNativeFrame, clickInteractionViewList);
        //注册交互事件
        mNativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                event(EventEnum.CLICK);
                refreshData();
            }

            @Override
            public void onShow() {
                event(EventEnum.EXPOSURE);
            }

            @Override
            public void onError(int code, String msg) {
                event(EventEnum.EXPOSURE_ERROR);
            }
        });
        //开始绑定视频view
        if (mNativeAdvanceData.getCreativeType() == 13) {

            INativeAdvanceMediaListener mediaListener = new INativeAdvanceMediaListener() {

                @Override
                public void onVideoPlayStart() {
                    LogUtils.D("onVideoPlayStart");
                }

                @Override
                public void onVideoPlayComplete() {
                    LogUtils.D("onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                    LogUtils.D("onVideoPlayError code:" + code + ", msg : " + msg);
                }
            };
            // Media goes into the view's own mediaContainer.
            mNativeAdvanceData.bindMediaView(getHostActivity(), mAdView.mediaContainer, mediaListener);//广告视频容器
        }


    }

    private void refreshData() {
        // Marks the click so that onAdSuccess binds the new item straight into the visible view.
        mClicked = true;
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNativeAdvanceAd != null) {
            // The SDK ad is destroyed and any held data item released.
            mNativeAdvanceAd.destroyAd();
        }
        if (mNativeAdvanceData != null) {
            mNativeAdvanceData.release();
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
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // An empty result is retried without any failure event.
        if (list == null || list.size() <= 0) {
            retry();
            return;
        }
        mNativeAdvanceData = list.get(0);
        retryCount = 0;
        event(EventEnum.LOAD_SUCCESS);
        LogUtils.D("onAdSuccess.");
        // After a click the new item is bound into the visible view, without handing it to the
        // displayer again or restarting the countdown.
        if (mClicked) {
            intoView();
            mClicked = false;
        }
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // Failures are only logged and retried. No LOAD_FAILED event is reported.
        LogUtils.W("load native video inter failed:" + msg + ", code :" + code);
        mClicked = false;
        retry();
    }

    /**
     * Counts retries since the last success. It waits 5000 ms for counts 0 to 5 and 35000 ms once
     * the count before the increment exceeds 5.
     */
    private int retryCount = 0;

    private void retry() {
        // Offline, no reload is scheduled.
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
    public void btCountdown(int countDown) {
        this.mCountDownTime = countDown;
    }

    @Override
    public void btExposureDelay(int exposureDelayCD) {
        this.mDelayShowCountDownTime = exposureDelayCD;
    }

    @Override
    public void exposureCD(int showCountDown) {

    }

    @Override
    public void onCountDownStart() {
        // The close button is locked and shows the remaining seconds until onFinish restores its
        // icon and makes it tappable.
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
}
