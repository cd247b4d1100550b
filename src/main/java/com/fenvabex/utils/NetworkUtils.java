package com.fenvabex.utils;

/** Network state, as DeviceUtils reports it. */
public class NetworkUtils {

    public static boolean isInternetConnected() {
        return DeviceUtils.isNetworkConnected();
    }
}
