// Stand-in for the cross-promotion ad library's interstitial (package com.fenvabex.libpromo). It
// fetches nothing: loading succeeds at once, and the ad is a plain android.app.AlertDialog with an
// "Open" and a "Close" button.
package com.fenvabex.libpromo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

public class PromoteInterstitialAd {

    private static final String TAG = "PromoteInterstitialAd";

    private final Activity mActivity;
    private boolean mClickClose;
    private boolean mLoaded;
    private IPromoteAdListener mListener;
    private AlertDialog mDialog;

    public PromoteInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    /**
     * When true, a tap on "Open" also closes the ad.
     */
    public void setClickClose(boolean clickClose) {
        mClickClose = clickClose;
    }

    public void loadAd() {
        mLoaded = true;
    }

    public void setPromoteAdListener(IPromoteAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows the dialog and reports onShown. The ad must be loaded again before the next show.
     * "Open" reports onClick; any way the dialog closes reports onClose once.
     */
    public void show() {
        if (!mLoaded || (mDialog != null && mDialog.isShowing())) {
            Log.i(TAG, "show skipped: loaded=" + mLoaded);
            return;
        }
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            Log.i(TAG, "show skipped: activity is finishing");
            return;
        }
        mLoaded = false;
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("More games")
                .setMessage("Try another game from us.")
                .setPositiveButton("Open", null)
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mDialog == dialog) {
                    mDialog = null;
                }
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mDialog = dialog;
        dialog.show();
        // Replaces the button's own handler, which would always close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "open: the promoted game's store page would open here");
                if (mListener != null) {
                    mListener.onClick();
                }
                if (mClickClose) {
                    dialog.dismiss();
                }
            }
        });
        if (mListener != null) {
            mListener.onShown();
        }
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
