/*
 * Splash activity that sets its orientation, builds an AdManager from the subclass's default
 * settings and then calls the no-argument onCreate hook for subclass setup; next() moves on to the
 * following activity.
 */
package com.fenvabex.fm.ads;

import android.app.Activity;
import android.os.Bundle;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.IntentUtils;

/**
 * A splash screen that shows ads from its own settings, then leaves once for the next activity.
 */
public abstract class BaseSplashAdActivity extends Activity {
    protected AdManager adManager;
    private boolean mLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configScreenOrientation();
        adManager = new AdManager(buildDefaultParam());
        onCreate();
    }

    protected void onCreate() {
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void configScreenOrientation();

    protected void next() {
        // Calls after the first do nothing, so the next activity is started and this one finished
        // only once.
        if (mLeft) {
            return;
        }
        mLeft = true;
        IntentUtils.getsInstance().jumpSplashNextAct(this);
    }
}
