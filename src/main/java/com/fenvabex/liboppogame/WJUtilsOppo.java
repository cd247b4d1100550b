/*
 * Adapts the shared WJUtils base to the OPPO store. It registers itself as the ad JNI listener,
 * creates an OPPOExecutor for ads only when that class can be loaded, and creates an OPPOPay for
 * purchases. Messages the base declines go to onHandleMessage and onHandleRetStringMessage, which
 * send ad requests to the executor or fall back to the base. Purchases are serialized by the isPay
 * flag, which requestIap sets and the three PayCallback methods clear. Activity lifecycle hooks
 * reach the executor only after start has created it.
 */
package com.fenvabex.liboppogame;

import android.os.Message;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.jni.JNIAdHandler;
import com.fenvabex.liboppoads.OPPOExecutor;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class WJUtilsOppo extends WJUtils implements JNIAdHandler, OPPOPay.PayCallback {
    /**
     * Set by the static block below: it becomes true only if OPPOExecutor loads, so ad paths run
     * only in builds that ship that class. A missing class is printed and the flag stays false.
     */
    private static boolean sIsSupportAd = false;
    static {
        try {
            Class.forName("com.fenvabex.liboppoads.OPPOExecutor");
            sIsSupportAd = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the push library; it gates the notification permission request in onResume.
     */
    private static boolean supportPush = false;
    static {
        try {
            Class.forName("com.heytap.msp.push.HeytapPushManager");
            supportPush = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created in start; requestIap uses it without a null check, so purchases need start to have
     * run.
     */
    private OPPOPay payUtils;
    /**
     * Stays null unless sIsSupportAd is true, which is why the lifecycle hooks check it for null.
     */
    private OPPOExecutor mOPPOAd;
    @Override
    public void start(WJUtilsInterface wjUtilsInterface) {
        super.start(wjUtilsInterface);
        // Registers this object so showChartboost receives ad requests coming through AdUtils.
        AdUtils.addAdJniListener(this);
        // The instance is not kept; any effect comes from its constructor.
        new OPPOJNIChannelHandler();
        if(sIsSupportAd){
            mOPPOAd = new OPPOExecutor(getActivity());
            mOPPOAd.onCreate();
        }
        payUtils = new OPPOPay(wjUtilsInterface.getActivity());
    }

    @Override
    public void registerNotification() {

    }

    @Override
    public void extractObbFile() {
        
    }



    @Override
    public void registerIap() {
    }

    @Override
    public void unRegisterIap() {

    }

    @Override
    protected boolean canExitGame() {
        // The game center decides on exit and calls back to exitGame only if the player confirms,
        // so the method returns false rather than allowing an immediate exit.
        GameCenterSDK.getInstance().onExit(getActivity(), new GameExitCallback() {
            @Override
            public void exitGame() {
                WJUtilsOppo.this.exitGame();
            }

        });

        return false;
    }

    @Override
    protected void onActivityCreate() {

    }

    @Override
    public void onDestroy() {
        // Ads are torn down before the base cleanup runs.
        AdUtils.destroy();
        if(sIsSupportAd){
            mOPPOAd.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(supportPush){
            LogUtils.D("requestNotificationPermission");
            HeytapPushManager.requestNotificationPermission();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // The base handler goes first; only messages it leaves unhandled reach the OPPO routing
        // below.
        boolean ret =  super.onHandleMessage(msg);
        if (ret) {
            return true;
        }

        int msgId = msg.what;

        // Bundle.getString yields null when the key is absent, and the cases below pass that on
        // unchanged.
        String param = msg.getData().getString("param");
        //跳转休闲游戏专区
        if ( msgId == 7000) {
            GameCenterSDK.getInstance().jumpLeisureSubject();
            return true;
        }

        // Without the ad library, message 51 shows a toast only when nativeIsV2 is true, and every
        // message except 7000 is reported as unhandled.
        if(!sIsSupportAd){
            if ( msgId == 51 ) {
                LogUtils.D("oppo review ");
                if (nativeIsV2()) {
                    ToastUtils.show("暂无广告，请稍后再试...");
                }
            }
            return false;
        }

        // Listed cases return true after acting; the default returns false so the message counts
        // as unhandled.
        switch (msgId ) {
            case 51:
                LogUtils.D( "play video: " + nativeIsV2());
                // The same request shows a rewarded ad when nativeIsV2 is true and an interstitial
                // otherwise.
                if (nativeIsV2()) {
                    mOPPOAd.showRewarded();
                } else {
                    mOPPOAd.showInter();
                }
                break;
            case 12:
                mOPPOAd.param(param);
                mOPPOAd.showBanner();
                break;

            case 13:
                mOPPOAd.hideBanner();
                break;

            case 31:
                // Param "1" or "2" skips the interstitial; null, empty or any other value shows
                // it, so "3" shows one.
                if (!TextUtils.isEmpty(param) && ("2".equals(param) || "1".equals(param))) {
                    LogUtils.D("skip chartboost home screen ad location");
                } else {
                    mOPPOAd.showInter();
                }
                break;

            case 137:
                if(payUtils != null){
                    // Passing this routes the outcome into paySuccess, payFailed or payCancle.
                    payUtils.checkOrder(this);
                }
                break;
            case 35:
                mOPPOAd.onDestroy();
                break;
            case 139:
                mOPPOAd.showFeedList(param);
                break;
            case 140:
                mOPPOAd.hideFeedList();
                break;
            case 135:
                mOPPOAd.showInter();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void showChartboost(ChartboostLevel level) {
        if(!sIsSupportAd){
            return;
        }
        if (level != null) {
            // Each of the three listed levels shows an interstitial; a null or any other level
            // does nothing.
            switch (level) {
                case LEVEL_PICTURE:
                    mOPPOAd.showInter();
                    break;
                case LEVEL_LOADING_IN_GAME:
                    mOPPOAd.showInter();
                    break;
                case LEVEL_LOADING_OUT_GAME:
                    mOPPOAd.showInter();
                    break;
            }
        }

    }

    @Override
    protected String onHandleRetStringMessage(int msgId, String param) {
        String result = null;

        // Answered before the ad check, so 136 returns "Y" with or without the ad library.
        if (msgId == 136) {
            return "Y";
        }


        if(!sIsSupportAd){
            return super.onHandleRetStringMessage(msgId, param);
        }

        switch (msgId ) {
            case 102:
                result = mOPPOAd.getBannerWH();
                break;
            case 36:
                result = mOPPOAd.bannerIsShown();
                break;
            case 52:
                // Offline, 52 reports "0" without asking the executor.
                if (DeviceUtils.isNetworkConnected()) {
                    result = mOPPOAd.rewardedIsLoaded();
                } else {
                    result = "0";
                }
                break;
            case 105:
                result = DeviceUtils.getDeviceIdV2();
                break;
            case 57:
                result =   mOPPOAd.bannerIsShown();
                break;
            case 118:
                result = mOPPOAd.interstitialIsLoaded();
                LogUtils.D("Oppo Interstitial Status : " + result);
                break;
        }

        // A null result, from an unlisted id or an executor returning null, falls through to the
        // base handler.
        if ( result != null ) {
            return result;
        } else {
            return super.onHandleRetStringMessage( msgId, param);
        }
    }

    @Override
    public String getStoreName() {
        return "OPPO";
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return null;
    }

    @Override
    public String getPlatformName() {
        return "OPPO";
    }

    /**
     * True from requestIap until a PayCallback method runs; it blocks overlapping purchases.
     */
    private boolean isPay = false;
    @Override
    protected void requestIap( String iapId) {
        // A second request while one is pending only shows a toast and logs; nothing is sent to
        // payUtils.
        if(isPay){
            ToastUtils.show("支付中，请稍后...");
            LogUtils.D("now is pay");
            return;
        }
        isPay = true;
        payUtils.getOrder(getActivity(), iapId, this);
    }

    @Override
    protected  void onActivityStart() {
        if(mOPPOAd!=null){
            mOPPOAd.onStart();
        }
    }

    @Override
    protected void onActivityStop() {
        if(mOPPOAd!=null){
            mOPPOAd.onStop();
        }
    }

    @Override
    protected void onActivityPause() {
        if(mOPPOAd != null){
            mOPPOAd.onPause();
        }
    }

    @Override
    protected void onActivityResume() {
        if(mOPPOAd !=null){
            mOPPOAd.onResume();
        }
    }

    private void trackingSuccess(String sku, String price) {
        // Sends store, sku, price and region in that order.
        FenvabexTracking.trackThirdPlatformPayEvent("payment_success", new String[]{"oppo", sku, price, "cn"});
    }

    private void trackingCancle() {
        FenvabexTracking.trackThirdPlatformPayEvent("payment_cancle", new String[]{"oppo", ""});
    }

    private void trackingError(int errorCode, String errorMsg) {
        // The error code is turned into a string, so code 1004 becomes "1004".
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", new String[]{"oppo", "" + errorCode, errorMsg});
    }

    @Override
    public void paySuccess(String sku, int money) {
        // When paySuccess arrives with isPay false, the sku is still granted and tracked but no
        // dialog appears.
        if(isPay){
            alert("购买成功", "您已经成功购买此产品");
        }
        isPay = false;
        WJUtils.iapSuccess(sku);

        LogUtils.D("pay success productCode:" + sku + ", orderAmount:" + money);
        // money is sent as a decimal string, so 600 becomes "600".
        trackingSuccess(sku, "" + money);
    }

    @Override
    public void payFailed(int code, String msg) {
        // Clearing the flag before tracking lets the player retry straight away.
        isPay = false;
        trackingError(code, msg);
    }

    @Override
    public void payCancle() {
        isPay = false;
        trackingCancle();
    }
}
