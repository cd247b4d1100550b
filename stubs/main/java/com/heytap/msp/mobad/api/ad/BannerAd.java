// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): a banner ad with its own
// view. This is a plain local fake, not the real SDK: the view is a TextView saying "Ad banner"
// (a tap is a click, a long press the user's close) and a load with a non-empty position id always succeeds without any network.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {

    private static final int ERROR_EMPTY_POS_ID = -1;
    private static final int BANNER_HEIGHT_DP = 50;

    private final String mPosId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mAdView;
    private IBannerAdListener mListener;
    private boolean mLoaded;
    private boolean mShowReported;
    private boolean mDestroyed;

    public BannerAd(Activity activity, String posId) {
        mPosId = posId;
        mAdView = new TextView(activity);
        mAdView.setText("Ad banner");
        mAdView.setGravity(Gravity.CENTER);
        float density = activity.getResources().getDisplayMetrics().density;
        mAdView.setHeight((int) (BANNER_HEIGHT_DP * density + 0.5f));
        // onAdShow is reported at the first layout pass that finds a loaded banner on screen.
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAdView.isShown()) {
                    reportShow();
                }
            }
        });
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoaded) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null && !mDestroyed) {
                            mListener.onAdClick();
                        }
                    }
                });
            }
        });
        // A long press is the user's close.
        mAdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null && !mDestroyed) {
                            mListener.onAdClose();
                        }
                    }
                });
                return true;
            }
        });
    }

    public View getAdView() {
        return mAdView;
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (TextUtils.isEmpty(mPosId)) {
                    mLoaded = false;
                    if (mListener != null) {
                        mListener.onAdFailed(ERROR_EMPTY_POS_ID, "posId is empty");
                    }
                    return;
                }
                mLoaded = true;
                mShowReported = false;
                if (mListener != null) {
                    mListener.onAdReady();
                }
                if (mAdView.isShown()) {
                    reportShow();
                }
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
        mLoaded = false;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void reportShow() {
        if (!mLoaded || mShowReported || mDestroyed) {
            return;
        }
        mShowReported = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onAdShow();
                }
            }
        });
    }
}
