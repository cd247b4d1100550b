// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): an interstitial ad. This is
// a plain local fake, not the real SDK: a load with a non-empty position id always succeeds and
// the ad is a plain AlertDialog with "Open" and "Close" buttons.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {

    private static final int ERROR_EMPTY_POS_ID = -1;
    private static final int ERROR_NOT_LOADED = -2;

    private final Activity mActivity;
    private final String mPosId;
    private final String mLabel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInterstitialAdListener mListener;
    private AlertDialog mDialog;
    private boolean mLoaded;
    private boolean mDestroyed;

    public InterstitialAd(Activity activity, String posId) {
        this(activity, posId, "Ad ");
    }

    InterstitialAd(Activity activity, String posId, String label) {
        mActivity = activity;
        mPosId = posId;
        mLabel = label;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mLoaded = !TextUtils.isEmpty(mPosId);
                if (mListener == null) {
                    return;
                }
                if (mLoaded) {
                    mListener.onAdReady();
                } else {
                    mListener.onAdFailed(ERROR_EMPTY_POS_ID, "posId is empty");
                }
            }
        });
    }

    /**
     * Shows the loaded ad once; "Open" reports a click and keeps the dialog, any way of closing
     * it reports onAdClose.
     */
    public void showAd() {
        if (mDestroyed) {
            return;
        }
        if (!mLoaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed(ERROR_NOT_LOADED, "no ad loaded");
                }
            });
            return;
        }
        mLoaded = false;
        mDialog = new AlertDialog.Builder(mActivity)
                .setMessage(mLabel + mPosId)
                .setPositiveButton("Open", null)
                .setNegativeButton("Close", null)
                .create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdShow();
                    }
                });
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        reportClose(mListener);
                    }
                });
            }
        });
        mDialog.show();
        // Replaced after show so that "Open" does not dismiss the dialog.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdClick();
                    }
                });
            }
        });
    }

    /**
     * Dismisses a showing ad without further callbacks.
     */
    public void destroyAd() {
        mDestroyed = true;
        mLoaded = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
    }

    void reportClose(IInterstitialAdListener listener) {
        listener.onAdClose();
    }

    private void post(final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    callback.run();
                }
            }
        });
    }
}
