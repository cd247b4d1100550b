/*
 * Reads the application's manifest meta-data Bundle afresh through the package manager on each
 * call. A missing context, package or key reads as null. Booleans come from Boolean values or
 * parsed Strings, and strings come from String.valueOf.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import wj.utils.BaseApplication;

/** Reads values from the application's manifest meta-data; a missing string value reads as "null". */
public class MetaDataUtils {

    public static boolean getBooleanValue(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A String such as "TRUE" or " true " counts as true; any other type, such as an Integer,
        // gives false.
        return value instanceof String && Boolean.parseBoolean(((String) value).trim());
    }

    public static String getStringValue(String key) {
        Object value = get(key);
        // Only String values pass through; a number or a missing key reads as the text "null".
        return String.valueOf(value instanceof String ? value : null);
    }

    public static String getValueCaseToString(String key) {
        return String.valueOf(get(key));
    }

    private static Object get(String key) {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.get(key);
    }

    private static Bundle getMetaData() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
