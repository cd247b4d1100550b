package com.fenvabex.liboppoads;

import android.app.Activity;
import android.app.Application;

import com.fenvabex.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sandbox of its own (the extra instrumented package only sets it apart), so OPPOIds loads
 * fresh here and reads the splash id this test empties.
 */
@Config(instrumentedPackages = "com.fenvabex.own.sandbox")
public class SplashFallbackTest extends AppTest {

    @Test
    public void sdkSplashFailureFallsBackToTheNativeSplash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("OPPO_GAME_SPLASH_GEN", "");
        Activity splash = SplashTest.start(OPPOSplashActivity.class, true);
        assertEquals("", OPPOIds.GEN_SPLASH);
        idle(100);
        assertTrue(SplashTest.shows(splash, "Ad " + OPPOIds.NAT_SPLASH));
        idle(4500);
        assertFalse(SplashTest.opensGame(splash));
        idle(1000);
        assertTrue(SplashTest.opensGame(splash));
    }
}
