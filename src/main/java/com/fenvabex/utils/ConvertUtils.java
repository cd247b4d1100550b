package com.fenvabex.utils;

import wj.utils.BaseApplication;

/** Converts dp to px with the app's display density. */
public class ConvertUtils {

    public static int dip2px(float dp) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
