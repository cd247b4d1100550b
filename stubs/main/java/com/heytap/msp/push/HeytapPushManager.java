// Stand-in for the push SDK (package com.heytap.msp.push): setup, registration and the
// notification permission prompt. This is a plain local fake, not the real SDK: it contacts no
// push server and delivers no messages.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {

    private static final String TAG = "HeytapPushManager";

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        Log.i(TAG, "init debug=" + debug);
    }

    public static boolean isSupportPush() {
        return true;
    }

    /**
     * Answers onRegister(0, id) on the main looper. The id is derived from the app key and the
     * package name, so the same app always gets the same id.
     */
    public static void register(Context context, String appKey, String appSecret,
                                final ICallBackResultService callback) {
        String seed = appKey + ":" + context.getPackageName();
        final String registerId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        Log.i(TAG, "register id=" + registerId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, registerId);
            }
        });
    }

    public static void requestNotificationPermission() {
        Log.i(TAG, "requestNotificationPermission: the system prompt would be asked for here");
    }
}
