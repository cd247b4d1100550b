package com.fenvabex.utils;

import android.content.pm.ActivityInfo;

import java.util.Locale;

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

    /** An ActivityInfo.SCREEN_ORIENTATION_* constant, unspecified when SCREEN_ORIENTATION is missing or unknown. */
    public static int getScreenOrientation() {
        String value = MetaDataUtils.getValueCaseToString("SCREEN_ORIENTATION").trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            // a name, mapped below
        }
        switch (value.replace("_", "").toLowerCase(Locale.ROOT)) {
            case "landscape":
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case "portrait":
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case "sensorlandscape":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case "sensorportrait":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case "reverselandscape":
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case "reverseportrait":
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case "userlandscape":
                return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            case "userportrait":
                return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            case "sensor":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            case "fullsensor":
                return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            case "nosensor":
                return ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            case "user":
                return ActivityInfo.SCREEN_ORIENTATION_USER;
            case "fulluser":
                return ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
            case "behind":
                return ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            case "locked":
                return ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }
}
