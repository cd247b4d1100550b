/*
 * Wraps the SDK BannerAd as a BaseAdsImp: onCreate builds the banner for getPosId, wraps its view
 * in a hidden FrameLayout added to the root view, and starts a load. show makes the container
 * visible and pins it to the top or bottom of the parent according to bannerIsTop, while close
 * hides it. SDK callbacks are translated into event(EventEnum...) calls, and a close from the SDK
 * notifies the optional listener, reloads and hides the container.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;

class OPPOGenBnAd extends BaseAdsImp implements IBannerAdListener {

    private BannerAd mBanner;
    private FrameLayout mAdContainer;

    /**
     * Optional listener told when the SDK reports the banner closed; it may stay null.
     */
    private OnBannerCloseLisenter lisenter;
    public void setLisenter(OnBannerCloseLisenter lisenter) {
        this.lisenter = lisenter;
    }

    OPPOGenBnAd(Activity context) {
        super(context);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With an invalid id mBanner and mAdContainer stay null, so load and close do nothing and
        // show and isAdShown return false.
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            return;
        }
        mBanner = new BannerAd(getHostActivity(), getPosId());
        mBanner.setAdListener(this);
        mAdContainer = new FrameLayout(getHostActivity());
        View adView = mBanner.getAdView();
        // The container is attached to the root only when the SDK returns a view, but a load
        // starts either way.
        if (adView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(layoutParams);
            mAdContainer.addView(adView);
            // Kept hidden until show, so a banner that loads is not displayed before it is asked
            // for.
            mAdContainer.setVisibility(View.GONE);
            // 把Banner广告视图添加到当前的根视图上
            getRootViewGroup().addView(mAdContainer);
        }
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBanner != null) {
            event(EventEnum.DESTROY);
            mBanner.destroyAd();
        }
    }

    @Override
    public void close() {
        if (mAdContainer != null) {
            event(EventEnum.CLOSE);
            // INVISIBLE, unlike GONE, keeps the container's space in the layout.
            mAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isAdShown() {
        // isShown also needs every ancestor visible and the view attached, so a container never
        // added to the root reports false.
        return isAdLoaded() && mAdContainer != null && mAdContainer.isShown();
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.BANNER;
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
        if (mBanner != null) {
            event(EventEnum.LOAD);
            mBanner.loadAd();
        }
    }

    @Override
    public boolean show() {
        if (isAdLoaded() && mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mAdContainer.getLayoutParams();
            // The cast needs the root view group to be a RelativeLayout, since the container's
            // params come from being added to it.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) params;
            // Both vertical rules are cleared first so moving between top and bottom never leaves
            // both set.
            p.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
            p.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
            p.addRule(bannerIsTop() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdContainer.setLayoutParams(params);
            return true;
        }
        return false;
    }

    @Override
    public void onAdReady() {
        LogUtils.D("sdk banner on ready.");
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdClose() {
        LogUtils.D("sdk banner on close.");
        if (lisenter != null) {
            lisenter.onClose();
        }
        load();
        close();
    }

    @Override
    public void onAdShow() {
        LogUtils.D("sdk banner on show.");
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onAdFailed(int i, String s) {
        LogUtils.E("sdk banner on failed. " + s);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    @Override
    public String getAdWH() {
        // Fixed width 100 and the container's height in pixels, e.g. "{100,150}" for a 150 px
        // container.
        return "{"+100+","+mAdContainer.getHeight()+"}";
    }

    @Override
    public void onAdFailed(String s) {
    }
}
