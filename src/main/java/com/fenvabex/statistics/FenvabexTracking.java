/*
 * Static tracking calls, each writing one info log line with the event name and its fields
 * formatted by Arrays.toString.
 */
package com.fenvabex.statistics;

import android.content.Context;

import com.fenvabex.utils.LogUtils;

import java.util.Arrays;

/** Records tracking events with their fields in the log; nothing is sent anywhere. */
public class FenvabexTracking {

    public static void init(Context context) {
        LogUtils.I("track init " + context.getPackageName());
    }

    public static void trackThirdPlatformPayEvent(String name) {
        // With no fields the line ends in "[]".
        trackThirdPlatformPayEvent(name, new String[0]);
    }

    public static void trackThirdPlatformPayEvent(String name, String[] fields) {
        LogUtils.I("track " + name + " " + Arrays.toString(fields));
    }

    public static void trackOuterAdEvent(String action, String position) {
        // Logs, e.g., "track outer_ad [show, banner]".
        LogUtils.I("track outer_ad " + Arrays.toString(new String[]{action, position}));
    }
}
