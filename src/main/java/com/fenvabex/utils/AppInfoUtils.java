package com.fenvabex.utils;

import wj.utils.BaseApplication;

/** The app's package name and its channel from the manifest meta-data. */
public class AppInfoUtils {

    public static String getFenvabexChannel() {
        return MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
    }

    public static String getAppPackageName() {
        return BaseApplication.getContext().getPackageName();
    }
}
