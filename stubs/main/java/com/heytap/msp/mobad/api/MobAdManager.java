// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the entry point that
// initialises and shuts down the ad service. This is a plain local fake, not the real SDK; it
// only checks the app id and contacts no server.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {

    private static final String TAG = "MobAdManager";
    private static final MobAdManager INSTANCE = new MobAdManager();

    private volatile boolean mInitialized;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main looper: onSuccess for a non-empty app id, otherwise onFailed.
     */
    public void init(Context context, final String appId, InitParams initParams, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    mInitialized = false;
                    if (listener != null) {
                        listener.onFailed("appId is empty");
                    }
                    return;
                }
                mInitialized = true;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void exit(Context context) {
        Log.d(TAG, "exit, was initialized: " + mInitialized);
        mInitialized = false;
    }
}
