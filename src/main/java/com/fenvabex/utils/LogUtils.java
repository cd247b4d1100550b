/*
 * Static helpers that send messages to android.util.Log at debug, info, warn or error level under
 * one tag.
 */
package com.fenvabex.utils;

import android.util.Log;

/** Writes log lines under the one "Fenvabex" tag. */
public class LogUtils {
    private static final String TAG = "Fenvabex";

    public static void D(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void I(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void W(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
