/*
 * Shows one native ad as a full-screen splash with a skip countdown. onCreate builds the SDK
 * NativeAd and an OVNativeLayout, styles the skip control and attaches the empty layout to the
 * root view group at once. show() requests a fresh load and schedules a 4-second check that
 * reports CLOSE if the layout is still not on screen. When onAdSuccess arrives, intoView binds the
 * first ad, shows the layout and starts its countdown with this object as listener. onTick
 * rewrites the skip label and onFinish closes.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdParams;
import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;

import java.util.List;
import java.util.Locale;

/**
 * 信息流 全屏推广广告
 */
public class OPPONatFullScreenAd extends BaseAdsImp implements ISplash, OVNativeLayout.AdCountDownListener, INativeAdListener {

    /**
     * Skip label pattern: the %d receives the seconds passed to onTick, so a tick of 3 fills the
     * label with 3.
     */
    private static final String SKIP_TXT = "跳过 %d";
    /**
     * Static, so every instance shares these params. The 3000 ms fetch timeout ends inside the
     * 4000 ms window that checkTimeOut allows.
     */
    private static final NativeAdParams AD_PARAM = new NativeAdParams.Builder().setFetchTimeout(3000).build();
    private OVNativeLayout mAdView;
    private NativeAd mSplash;
    /**
     * Seconds of countdown, 5 unless countdown() set a larger value first. It is read only once,
     * in onCreate, so countdown() must be called before onCreate to take effect.
     */
    private int mCountDownTime = 5;

    public OPPONatFullScreenAd(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With an invalid ID nothing is built: mSplash stays null, so load() does nothing, and
        // mAdView stays null, so the timeout check returns early.
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            event(EventEnum.LOAD_FAILED);
            return;
        }
        mSplash = new NativeAd(getHostActivity(), getPosId(), this);
        mAdView = new OVNativeLayout(getHostActivity(), position());
        // The skip control sizes to its text and sits 8 dp in from the top and right.
        mAdView.closeParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAdView.closeParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAdView.closeParam.topMargin = ConvertUtils.dip2px(8);
        mAdView.closeParam.rightMargin = ConvertUtils.dip2px(8);
        // Tapping skip reports the same CLOSE event that the countdown's end and the timeout
        // produce.
        mAdView.close(mAdView.closeParam).textSize(12).background(R.drawable.ad_countdown_background).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event(EventEnum.CLOSE);
            }
        });
        // The tag starts empty but visible; intoView later gives it the ad label and background.
        mAdView.tag().text("").visible();

        // No delay before the countdown, then mCountDownTime seconds.
        mAdView.setCountDownTimes(0, mCountDownTime);
        // The layout is attached before any ad data exists, and the timeout later tests its
        // isShown().
        getRootViewGroup().addView(mAdView.self);
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.SPLASH;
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
    public void countdown(int countDown) {
        // Values of 1 or less are ignored and the old value stays. countdown(1) keeps 5, and
        // countdown(3) sets 3.
        if (countDown <= 1) {
            return;
        }
        this.mCountDownTime = countDown;
    }

    @Override
    public void load() {
        if (mSplash != null) {
            mSplash.loadAd(AD_PARAM);
            // LOAD is reported after the request is issued, whatever its later result.
            event(EventEnum.LOAD);
        }
    }

    @Override
    public boolean isAdShown() {
        return false;
    }

    @Override
    public boolean show() {
        // Each show() starts a new load rather than using a cached ad. Display happens later in
        // onAdSuccess, so this returns false.
        load();
        checkTimeOut();
        return false;
    }

    /**
     * 假如 4s 内广告仍未显示，则关闭
     */
    private void checkTimeOut() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If intoView showed the layout within 4000 ms, or the view was never built or was
                // destroyed, nothing happens. Otherwise the splash is closed.
                if (mAdView == null || mAdView.self == null || mAdView.self.isShown()) {
                    return;
                }
                event(EventEnum.CLOSE);
            }
        }, 4000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the NativeAd reference is dropped, while the layout is torn down through its own
        // destroy().
        if (mSplash != null) {
            mSplash = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onCountDownStart() {
        // When the countdown starts, the skip control loses any old text and becomes visible.
        mAdView.close().text(null).visible();
    }

    @Override
    public void onTick(int seconds) {
        mAdView.close().text(String.format(Locale.CHINA, SKIP_TXT, seconds));
    }

    @Override
    public void onFinish() {
        // At the end of the countdown the skip control is hidden and the splash closes as if
        // skipped.
        mAdView.close().gone();
        event(EventEnum.CLOSE);
    }

    private void intoView(final INativeAdData data) {
        // Bad data returns without an event, so the splash closes only when the 4-second timeout
        // fires.
        if (data == null || !data.isAdValid()) {
            LogUtils.E("show failed, native ad data is null or in not Valid.");
            return;
        }
        List<INativeAdFile> iconFiles = data.getIconFiles();
        // Only the first icon's URL is used. A missing or empty list gives null, which fails the
        // check below.
        String icon = iconFiles == null || iconFiles.isEmpty() ? null : iconFiles.get(0).getUrl();
        String title = data.getTitle();
        String desc = data.getDesc();
        String btText = data.getClickBnText();

        if (null == mAdView.self) {
            LogUtils.E("show failed,(mAdView.self is null.");
            return;
        }
        // A tap on the ad is forwarded to the SDK first and then reported as CLICK.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onAdClick(v);
                event(EventEnum.CLICK);
            }
        };
        // An icon is required. Without one, EXPOSURE_ERROR is reported and the layout is never
        // shown, so the timeout later closes it.
        if (TextUtils.isEmpty(icon)) {
            LogUtils.E(" image url is empty");
            event(EventEnum.EXPOSURE_ERROR);
            return;
        }
        mAdView
                .icon(icon)
                .title(title)
                .des(desc)
                .clickButton(btText)
                .click(click);

        //设置 tag
        mAdView.tag().text(R.string.native_tag_view_ad).background(R.drawable.ad_native_tag_background);
        // The layout is shown and counting down before the SDK is told of the impression through
        // onAdShow. EXPOSURE is reported last.
        mAdView.show();
        mAdView.startCountDown(this);
        data.onAdShow(mAdView.self);
        event(EventEnum.EXPOSURE);
    }


    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        if (list == null || list.size() <= 0) {
            event(EventEnum.LOAD_FAILED);
            return;
        }
        // Only the first ad is used. LOAD_SUCCESS is reported after intoView even when intoView
        // returned early.
        intoView(list.get(0));
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdFailed(NativeAdError params) {
        LogUtils.E("ad failed. " + params);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdError(NativeAdError params, INativeAdData data) {
        LogUtils.E("ad failed. " + params);
        // Errors on an already loaded ad count as EXPOSURE_ERROR, not LOAD_FAILED.
        event(EventEnum.EXPOSURE_ERROR);
    }
}
