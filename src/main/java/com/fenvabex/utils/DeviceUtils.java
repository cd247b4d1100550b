/*
 * Returns the system's Android ID as the device id. When that ID is empty, it uses a random UUID
 * made on the first call and kept in private preferences. It also reports whether an active
 * network is connected.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import wj.utils.BaseApplication;

/** Gives a stable device id and the network state. */
public class DeviceUtils {
    private static final String PREFS = "fenvabex_device";
    private static final String KEY_UUID = "device_uuid";

    public static String getDeviceIdentifiers() {
        return getDeviceIdV2();
    }

    /**
     * Synchronized, so two first calls cannot each create and store a different UUID.
     */
    public static synchronized String getDeviceIdV2() {
        Context context = BaseApplication.getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the UUID is stored before it is returned and later
            // calls read the same value.
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public static boolean isNetworkConnected() {
        Context context = BaseApplication.getContext();
        // A null context or a missing connectivity service answers false instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
