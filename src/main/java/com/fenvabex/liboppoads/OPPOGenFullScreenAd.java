/*
 * Shows a splash ad: all work happens in show, which builds a bottom logo view and splash
 * parameters, then creates a LandSplashAd in landscape or a SplashAd otherwise. Results arrive
 * only through the listener callbacks, which are mapped to event(EventEnum...) calls; onAdShow
 * reveals the logo and reports both load success and exposure. load does nothing, and show,
 * isAdLoaded and isAdShown return false whatever happens, so callers learn the outcome only from
 * events.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;

class OPPOGenFullScreenAd extends BaseAdsImp implements ISplashAdListener{

    /**
     * Declared as Object because it holds either a SplashAd or a LandSplashAd; onDestroy checks
     * the type before destroying.
     */
    private Object mSplash;
    /**
     * Created in show and used by onAdShow, so show must run before the SDK reports a show.
     */
    private ImageView mBottomIv;

    OPPOGenFullScreenAd(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void load() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSplash != null) {
            if (mSplash instanceof SplashAd) {
                ((SplashAd) mSplash).destroyAd();
            }
            if (mSplash instanceof LandSplashAd) {
                ((LandSplashAd) mSplash).destroyAd();
            }
        }
    }

    @Override
    public boolean show() {
        // An invalid id is reported as a failed load so listeners of the event still get an
        // outcome.
        if (!Validator.isIdValid(getPosId())) {
            LogUtils.D("id is empty");
            event(EventEnum.LOAD_FAILED);
            return false;
        }

        mBottomIv = new ImageView(getHostActivity());
        mBottomIv.setScaleType(ImageView.ScaleType.FIT_XY);
        mBottomIv.setImageResource(R.drawable.botoom_logo);
        mBottomIv.setVisibility(View.GONE);
        // Full width and 136 dp, converted to pixels.
        mBottomIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(136)));

        SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(1000)
                .setShowPreLoadPage(false)
                .setBottomArea(mBottomIv)
                .build();

        event(EventEnum.LOAD);

        // Only a value equal to SCREEN_ORIENTATION_LANDSCAPE selects LandSplashAd; any other
        // returned value takes the portrait branch.
        if (ScreenUtils.getActivityScreenOrientation(getHostActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            try {
                mSplash = new LandSplashAd(getHostActivity(), getPosId(), this, splashAdParams);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.E("load   LandSplashAd error:" + e.getMessage());
                event(EventEnum.CLOSE);
            }

        } else {
            try {
                mSplash = new SplashAd(getHostActivity(), getPosId(), this, splashAdParams);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.D("load   SplashAd error:" + e.getMessage());
                event(EventEnum.CLOSE);
            }
        }
        // Returns false even when the ad was created; success is reported through onAdShow.
        return false;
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
        return ImplementWayEnum.SDK;
    }

    @Override
    public void onAdDismissed() {
        LogUtils.D("on dismissed");
        event(EventEnum.CLOSE);
    }

    @Override
    public void onAdShow() {
        // The bottom logo is shown only once the ad is on screen.
        mBottomIv.setVisibility(View.VISIBLE);
        event(EventEnum.LOAD_SUCCESS);
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onAdFailed(int i, String s) {
        LogUtils.E("ad failed." + s);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public boolean isAdShown() {
        return false;
    }
}
