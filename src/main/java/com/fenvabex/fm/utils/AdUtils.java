/*
 * Finds or creates a full-size RelativeLayout tagged fm_ad_frame inside an activity's content
 * view, where BaseAdsImp adds ad views.
 */
package com.fenvabex.fm.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout laid over an activity's content, where ads are shown.
 */
public class AdUtils {
    private static final String TAG_AD_FRAME = "fm_ad_frame";

    public static RelativeLayout getActivityViewFrame(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag lookup makes repeated calls return the same frame instead of stacking new ones.
        RelativeLayout frame = content.findViewWithTag(TAG_AD_FRAME);
        if (frame == null) {
            frame = new RelativeLayout(activity);
            frame.setTag(TAG_AD_FRAME);
            // Added as the last child, so it draws above the content's existing views.
            content.addView(frame, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return frame;
    }
}
