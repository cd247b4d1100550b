package com.fenvabex.fm.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.liboppoads.OppoNatInterView;

/**
 * The native ad view holder, with the close button's layout params ready to be set.
 */
public class OVNativeLayout extends OppoNatInterView {
    public FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);

    public OVNativeLayout(Activity ctx, PositionEnum pe) {
        super(ctx, pe);
    }

    public interface AdCountDownListener extends OppoNatInterView.AdCountDownListener {
    }
}
