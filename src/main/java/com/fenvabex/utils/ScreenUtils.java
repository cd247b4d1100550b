/*
 * Returns the orientation the activity requested; when that is unspecified, it returns portrait or
 * landscape from the current configuration.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** Tells an activity's screen orientation as an ActivityInfo constant. */
public class ScreenUtils {

    public static int getActivityScreenOrientation(Activity activity) {
        int requested = activity.getRequestedOrientation();
        // Any explicit request, such as sensor or reverse landscape, is returned unchanged.
        if (requested != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return requested;
        }
        int current = activity.getResources().getConfiguration().orientation;
        // Any configuration other than landscape, including undefined, maps to portrait.
        return current == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
