/*
 * Wraps the OPPO game center SDK. init starts the SDK with the secret from manifest meta-data and
 * keeps the context. login signs the player in and, on success, requests verified info. Both
 * results are only logged. init must come first, because login uses the stored context.
 */
package com.fenvabex.liboppogame;

import android.content.Context;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

public class OPPOGameCenter {
    private Context mContext;
    /**
     * Stays false if SDK init threw; the exception is printed and swallowed.
     */
    private boolean isInit = false;

    public OPPOGameCenter() {
    }

    public void init(Context context) {
        initOPPOGameCenter(context);
        this.mContext = context;
    }

    private void initOPPOGameCenter(Context context) {
        try {
            GameCenterSDK.init(MetaDataUtils.getStringValue("OPPO_GAME_APP_SECRET"), context);
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void login() {
        // An uninitialised SDK only produces an error log; the login request is still sent.
        if (!isInit) {
            LogUtils.E("sdk not init");
        }
        GameCenterSDK.getInstance().doLogin(mContext, new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.D("login success:" + resultMsg);
                // Verified info is only requested after a successful login.
                getVerifiedInfo();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.D("login failed:" + resultMsg + "code:" + resultCode);
            }

        });
    }

    private void getVerifiedInfo() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.D("getVerifiedInfo success ：" + resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.D("getVerifiedInfo error ：" + resultMsg + ", code :" + resultCode);
            }
        });
    }
}
