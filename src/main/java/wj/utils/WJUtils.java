/*
 * Routes the engine's calls to a store-specific subclass. start saves this object as the static
 * instance, builds a Handler on the main looper, then runs the subclass hooks registerIap,
 * registerNotification, extractObbFile and onActivityCreate, in that order. Fire-and-forget
 * messages carry their param in a Bundle and are handled later on the main thread by
 * onHandleMessage. String queries run at once on the caller's thread through
 * onHandleRetStringMessage. Results go back through the interface's call_cpp_back, and the
 * activity lifecycle calls are forwarded to the subclass hooks.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * The bridge between the game engine and a store's library. The engine sends messages by id with
 * a param, and gets results back through call_cpp_back.
 */
public abstract class WJUtils {
    /** Purchase; param: the product code. */
    public static final int MSG_REQUEST_IAP = 1;
    /** Exit request; param: unused. */
    public static final int MSG_EXIT_GAME = 2;
    /** Ret-string: the store's name. */
    public static final int RET_STORE_NAME = 3;
    /** Ret-string: the platform's name. */
    public static final int RET_PLATFORM_NAME = 4;
    /** Callback: the purchase went through; param: the product code. */
    public static final int CB_IAP_SUCCESS = 1;

    /**
     * Set only by start. Each static entry point except getInstance and isMoreGameAvailable
     * dereferences it without a null check, so start has to run first.
     */
    private static WJUtils sInstance;
    private WJUtilsInterface mInterface;
    private Handler mHandler;

    public static WJUtils getInstance() {
        return sInstance;
    }

    public WJUtilsInterface getInterface() {
        return mInterface;
    }

    public Activity getActivity() {
        return mInterface.getActivity();
    }

    public void start(WJUtilsInterface wjUtilsInterface) {
        sInstance = this;
        mInterface = wjUtilsInterface;
        // Binding to the main looper moves handling of messages sent from any thread onto the main
        // thread. The callback's boolean tells the Handler whether the message was consumed.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onHandleMessage(msg);
            }
        });
        // The hooks run after sInstance and mHandler are set, so a hook can already send messages
        // through the static entry points.
        registerIap();
        registerNotification();
        extractObbFile();
        onActivityCreate();
    }

    /**
     * The engine's call: msgId is handled on the main thread.
     */
    public static void sendMessageWithParam(int msgId, String param) {
        // obtainMessage targets mHandler, so sendToTarget queues it on the main looper. The param
        // rides under the key "param", which onHandleMessage reads back.
        Message msg = sInstance.mHandler.obtainMessage(msgId);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * The engine's call that waits for an answer.
     */
    public static String sendMessageWithParamRetString(int msgId, String param) {
        // No Handler is involved here, so the subclass getters run on whatever thread the engine
        // calls from.
        return sInstance.onHandleRetStringMessage(msgId, param);
    }

    public static void call_cpp_back(int code, String param, int msgId) {
        sInstance.mInterface.call_cpp_back(code, param, msgId);
    }

    public static boolean nativeIsV2() {
        return sInstance.mInterface.nativeIsV2();
    }

    public static boolean isMoreGameAvailable() {
        // False before start has run, when there is no instance yet, and when the URL is null or
        // empty.
        return sInstance != null && !TextUtils.isEmpty(sInstance.getPlatformMoreGameUrl());
    }

    public static void iapSuccess(String sku) {
        // Code 0, with the product code as param and CB_IAP_SUCCESS as message id. For example,
        // iapSuccess("gold") calls back (0, "gold", 1).
        call_cpp_back(0, sku, CB_IAP_SUCCESS);
    }

    protected boolean onHandleMessage(Message msg) {
        // Both known ids return true, even when canExitGame refuses the exit. Unknown ids return
        // false, so the Handler falls back to its own handleMessage.
        switch (msg.what) {
            case MSG_REQUEST_IAP:
                requestIap(msg.getData().getString("param"));
                return true;
            case MSG_EXIT_GAME:
                if (canExitGame()) {
                    exitGame();
                }
                return true;
            default:
                return false;
        }
    }

    protected String onHandleRetStringMessage(int msgId, String param) {
        switch (msgId) {
            case RET_STORE_NAME:
                return getStoreName();
            case RET_PLATFORM_NAME:
                return getPlatformName();
            default:
                // Unknown ids answer null rather than throwing.
                return null;
        }
    }

    /**
     * Ends the game by finishing its activity.
     */
    public void exitGame() {
        getActivity().finish();
    }

    public void alert(String title, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Each lifecycle call forwards to one subclass hook.
     */
    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        onActivityResume();
    }

    public void onPause() {
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    public void onDestroy() {
        // Destruction only forwards to unRegisterIap, which undoes the registerIap call from
        // start.
        unRegisterIap();
    }

    public abstract void registerIap();

    public abstract void unRegisterIap();

    public abstract void registerNotification();

    public abstract void extractObbFile();

    protected abstract void onActivityCreate();

    protected abstract boolean canExitGame();

    protected abstract void requestIap(String iapId);

    public abstract String getStoreName();

    public abstract String getPlatformName();

    protected abstract String getPlatformMoreGameUrl();

    protected abstract void onActivityStart();

    protected abstract void onActivityResume();

    protected abstract void onActivityPause();

    protected abstract void onActivityStop();
}
