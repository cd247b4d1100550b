/*
 * Through one shared instance, starts the activity whose class name the meta-data gives and then
 * finishes the splash.
 */
package com.fenvabex.fm.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

/**
 * Leaves the splash for the activity that the manifest's meta-data SPLASH_NEXT_ACTIVITY names.
 */
public class IntentUtils {
    private static final IntentUtils sInstance = new IntentUtils();

    public static IntentUtils getsInstance() {
        return sInstance;
    }

    public void jumpSplashNextAct(Activity splash) {
        String next = MetaDataUtils.getStringValue("SPLASH_NEXT_ACTIVITY");
        LogUtils.D("splash next: " + next);
        splash.startActivity(new Intent().setClassName(splash, next));
        // Finishing the splash takes it off the back stack, so Back from the next activity does
        // not return to it.
        splash.finish();
    }
}
