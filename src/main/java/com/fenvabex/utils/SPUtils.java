/*
 * Singleton that reads and writes string sets in the private fenvabex_sp preferences file.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import wj.utils.BaseApplication;

/** String sets kept in the app's SharedPreferences, so they survive restarts. */
public class SPUtils {
    private static final String PREFS = "fenvabex_sp";
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    public Set<String> getStringSet(String key) {
        Set<String> stored = prefs().getStringSet(key, null);
        // Returns a new HashSet, empty for a missing key, so callers can change it without
        // touching the stored set.
        return stored == null ? new HashSet<>() : new HashSet<>(stored);
    }

    public void put(String key, Set<String> value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            // A null set removes the key.
            editor.remove(key);
        } else {
            // Stores a copy, so later changes to the caller's set do not reach preferences.
            editor.putStringSet(key, new HashSet<>(value));
        }
        editor.commit();
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
