/*
 * Runs one-time setup in the main process: the ad manager and tracking first, then OPPO push
 * registration when the push SDK class can be loaded, then the game center SDK. A manifest
 * meta-data flag decides whether to log the player in at once.
 */
package com.fenvabex.liboppogame;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.liboppopush.OPPOPushIds;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import wj.utils.BaseApplication;

public class MyApplication extends BaseApplication {

    /**
     * Set by the static block below from whether the push SDK class is on the classpath; the check
     * happens once, when this class initialises.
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

    @Override
    public void onCreateOnlyInMainProcess() {
        super.onCreateOnlyInMainProcess();
        AdManager.init();
        FenvabexTracking.init(this);
        if (supportPush) {
            initPush();
        }

        // Reads the is_casual_game meta-data flag; only when it is true does login run right after
        // init.
        boolean isCasual = MetaDataUtils.getBooleanValue("is_casual_game");

        OPPOGameCenter gameCenter = new OPPOGameCenter();
        gameCenter.init(this);
        if (isCasual) {
            gameCenter.login();
        }

    }

    /**
     * Initialises the push SDK, then registers with the keys from OPPOPushIds only if the device
     * supports push; every callback just logs its result.
     */
    private void initPush() {
        LogUtils.D("init push");
        // 注册推送
        HeytapPushManager.init(this, true);
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(this, OPPOPushIds.APP_KEY, OPPOPushIds.APP_SECRET, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    LogUtils.D("onRegister responseCode:" + responseCode + ",registerID:" + registerID);
                }

                @Override
                public void onUnRegister(int responseCode) {
                    LogUtils.D("onUnRegister responseCode:" + responseCode);
                }

                @Override
                public void onSetPushTime(int responseCode, String pushTime) {
                    LogUtils.D("onSetPushTime responseCode:" + responseCode + ",pushTime:" + pushTime);
                }

                @Override
                public void onGetPushStatus(int responseCode, int status) {
                    LogUtils.D("onSetPushTime responseCode:" + responseCode + ",status:" + status);
                }

                @Override
                public void onGetNotificationStatus(int responseCode, int status) {
                    LogUtils.D("onGetNotificationStatus responseCode:" + responseCode + ",status:" + status);
                }
            });
        } else {
            // 你的手机暂不支持推送服务
            LogUtils.D("this device not support push");
        }
    }
}
