package com.fenvabex.utils;

import android.content.pm.ActivityInfo;

/** Build time and screen orientation from the app's manifest meta-data (BUILD_TIME, SCREEN_ORIENTATION). */
public class BuildConfigUtils {

    /** The build time in ms, or 0 when BUILD_TIME is missing or not a number. */
    public static long getBuildTime() {
        String value = MetaDataUtils.getValueCaseToString("BUILD_TIME").trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* constant from SCREEN_ORIENTATION ("landscape" or "portrait"), else unspecified. */
    public static int getScreenOrientation() {
        String value = MetaDataUtils.getValueCaseToString("SCREEN_ORIENTATION");
        if ("landscape".equals(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return "portrait".equals(value) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
