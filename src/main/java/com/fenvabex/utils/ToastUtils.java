/*
 * Shows a short toast from any thread, using the application context that BaseApplication keeps.
 */
package com.fenvabex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import wj.utils.BaseApplication;

/** Shows a short toast on the main thread from any thread. */
public class ToastUtils {

    public static void show(final String msg) {
        // On the main looper the toast shows at once; any other thread hands the same work to the
        // main looper, and show returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(msg);
                }
            });
        }
    }

    private static void showNow(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
