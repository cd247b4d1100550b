// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): a splash ad that
// starts as soon as it is constructed. This is a plain local fake, not the real SDK: it draws
// nothing, reports the ad as shown, and dismisses it after a fixed countdown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {

    private static final int ERROR_EMPTY_POS_ID = -1;
    private static final long SHOW_DURATION_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(ERROR_EMPTY_POS_ID, "posId is empty");
                }
            });
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, SHOW_DURATION_MS);
    }

    /**
     * Cancels every callback still pending.
     */
    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
