package com.fenvabex.utils;

import android.util.DisplayMetrics;

import wj.utils.BaseApplication;

/** The screen metrics of the app's resources. */
public class ActivityUtils {

    public static DisplayMetrics getScreenMetrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }
}
