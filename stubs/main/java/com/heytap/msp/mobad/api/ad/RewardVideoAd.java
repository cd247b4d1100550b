// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): a rewarded video ad. This
// is a plain local fake, not the real SDK: a load with a non-empty position id always succeeds,
// and showing the ad plays it through at once, with no video and no screen of its own.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {

    private static final int ERROR_EMPTY_POS_ID = -1;

    private final String mPosId;
    private final IRewardVideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;
    private boolean mDestroyed;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mReady = !TextUtils.isEmpty(mPosId);
                if (mListener == null) {
                    return;
                }
                if (mReady) {
                    mListener.onAdSuccess();
                } else {
                    mListener.onAdFailed(ERROR_EMPTY_POS_ID, "posId is empty");
                }
            }
        });
    }

    /**
     * True after a successful load until the ad is shown.
     */
    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    /**
     * Plays the loaded ad through in one posted step: start, reward, complete, close.
     */
    public void showAd() {
        if (mDestroyed) {
            return;
        }
        final boolean wasReady = mReady;
        final long startTime = SystemClock.elapsedRealtime();
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (!wasReady) {
                    mListener.onVideoPlayError("no ad loaded");
                    return;
                }
                mListener.onVideoPlayStart();
                mListener.onReward();
                mListener.onVideoPlayComplete();
                mListener.onVideoPlayClose(SystemClock.elapsedRealtime() - startTime);
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
        mReady = false;
        mHandler.removeCallbacksAndMessages(null);
    }
}
