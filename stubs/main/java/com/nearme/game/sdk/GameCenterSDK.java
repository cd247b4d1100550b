// Stand-in for the game center SDK (package com.nearme.game.sdk): sign-in, single payment, the exit
// screen and the casual-games page. This is a plain local fake, not the real SDK: it contacts no
// server, signs nobody in to a real account and takes no money. Every answer arrives on the main
// looper.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {

    private static final String TAG = "GameCenterSDK";

    /** For setNextPayResult: back to the default, the payment is not made (code 1010). */
    public static final int UNPAID = 0;
    /** For setNextPayResult: the next payment succeeds. */
    public static final int PAY = 1;
    /** For setNextPayResult: the player cancels the next payment (code 1004). */
    public static final int CANCEL = 2;

    private static final int CODE_NOT_INIT = 1001;
    private static final int CODE_CANCEL = 1004;
    private static final int CODE_NO_BILLING = 1010;

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private static volatile boolean sInitialized;
    private static int sNextPayResult = UNPAID;

    private GameCenterSDK() {
    }

    /**
     * Remembers whether a non-empty secret was given; sign-in works only after that.
     */
    public static void init(String secret, Context context) {
        sInitialized = !TextUtils.isEmpty(secret);
        Log.i(TAG, "init: " + (sInitialized ? "ready" : "no app secret, sign-in will fail"));
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /**
     * For tests: sets the answer of the next doSinglePay only (PAY, CANCEL or UNPAID). That call
     * uses it up, and later payments are unpaid again.
     */
    public static synchronized void setNextPayResult(int result) {
        sNextPayResult = result;
    }

    private static synchronized int takeNextPayResult() {
        int result = sNextPayResult;
        sNextPayResult = UNPAID;
        return result;
    }

    public void doLogin(Context context, ApiCallback callback) {
        answerSignedIn(callback, "login success");
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        answerSignedIn(callback, "verified");
    }

    private static void answerSignedIn(final ApiCallback callback, final String result) {
        final boolean ok = sInitialized;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure("sdk not initialised", CODE_NOT_INIT);
                }
            }
        });
    }

    /**
     * There is no billing here: the payment fails with code 1010 unless a test chose the answer
     * with setNextPayResult.
     */
    public void doSinglePay(Context context, final PayInfo payInfo, final SinglePayCallback callback) {
        final int result = takeNextPayResult();
        Log.i(TAG, "doSinglePay order=" + payInfo.getOrder() + " amount=" + payInfo.getAmount()
                + " result=" + result);
        post(new Runnable() {
            @Override
            public void run() {
                if (result == PAY) {
                    callback.onSuccess("pay success");
                } else if (result == CANCEL) {
                    callback.onFailure("pay cancelled", CODE_CANCEL);
                } else {
                    callback.onFailure("no billing on this device", CODE_NO_BILLING);
                }
            }
        });
    }

    /**
     * The store's confirm screen is not rebuilt: leaving is confirmed at once.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject: the store's casual-games page would open here");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
