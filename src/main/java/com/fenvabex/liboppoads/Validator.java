/*
 * Accepts an id unless it is empty or null, or equals "****" or the text "null".
 */
package com.fenvabex.liboppoads;

import android.text.TextUtils;

public class Validator {

    public static boolean isIdValid(String id) {
        if (TextUtils.isEmpty(id) || TextUtils.equals("****", id) || TextUtils.equals("null", id)) {
            return false;
        } else {
            return true;
        }
    }
}
