/*
 * Tests the splash activity. With permissions granted it shows an ad, then starts GameActivity and
 * finishes; refused permissions lead to dialogs instead. Origin changes the splash origin priority
 * through the static origin field, which has to be set before start builds the activity. start
 * grants the two permissions on request and runs the full lifecycle. opensGame drains the started
 * intents, shows searches the view tree for visible text, and refuse answers the last request with
 * denials.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.AppTest;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.run.GameActivity;
import com.heytap.msp.mobad.api.params.INativeAdFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {
    /**
     * Read when an Origin activity builds its parameters. It is not reset between tests, so each
     * test that uses Origin sets it first.
     */
    static String origin;

    /** The splash with another SplashOriginPriority. */
    public static class Origin extends OPPOSplashActivity {
        @Override
        protected AdParamInfo buildDefaultParam() {
            AdParamInfo param = super.buildDefaultParam();
            param.getChannelManageInfo().setSplashOriginPriority(origin);
            return param;
        }
    }

    @Test
    public void sdkSplashShowsThenOpensTheGame() {
        Activity splash = start(OPPOSplashActivity.class, true);
        idle(100);
        assertTrue(ShadowLog.getLogsForTag("Fenvabex").stream()
                .anyMatch(l -> l.msg.equals("track outer_ad [show, splash]")));
        // The SDK splash holds the game back: not started at 100 ms, started after 3 more seconds.
        assertFalse(opensGame(splash));
        idle(3000);
        assertTrue(opensGame(splash));
    }

    @Test
    public void nativeOriginShowsTheNativeSplashUntilItsCountdownEnds() {
        origin = "NATIVE";
        Activity splash = start(Origin.class, true);
        idle(100);
        assertTrue(shows(splash, "Ad " + OPPOIds.NAT_SPLASH));
        // Still up at 4.6 s and open by 5.6 s, so the native countdown ends in between.
        idle(4500);
        assertFalse(opensGame(splash));
        idle(1000);
        assertTrue(opensGame(splash));
    }

    @Test
    public void apiAndUnknownOriginsGoStraightOn() {
        for (String name : new String[]{"API", "OTHER"}) {
            origin = name;
            // No idle here: both origins open the game during setup itself.
            assertTrue(opensGame(start(Origin.class, true)));
        }
    }

    @Test
    public void refusedPermissionsOfferTheSettingsPageAndCheckAgainOnReturn() {
        // Nothing is granted, so the splash requests permissions during setup.
        Activity splash = start(OPPOSplashActivity.class, false);
        refuse(splash);
        // The positive button opens this app's details page in the system settings.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        grant();
        // Returning with the permissions granted lets the splash go on despite RESULT_CANCELED;
        // 3.1 s later the game is open.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(3100);
        assertTrue(opensGame(splash));
    }

    @Test
    public void rationaleAsksAgainAndCancelFinishesTheSplash() {
        for (String permission : new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}) {
            // With a rationale to show, the positive button makes a new request instead of opening
            // settings, and the negative button finishes the splash without the game.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity splash = start(OPPOSplashActivity.class, false);
        PermissionsRequest first = refuse(splash);
        click(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, refuse(splash));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertFalse(opensGame(splash));
    }

    @Test
    public void oneRefusedPermissionHoldsTheSplashBackWithOneDialog() {
        Activity splash = start(OPPOSplashActivity.class, false);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Denying only the first of two permissions is enough to hold the splash back with exactly
        // one dialog; a full refusal afterwards adds a second.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        idle(3100);
        assertFalse(opensGame(splash));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        refuse(splash);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nativeSplashWithoutAnIdOrAnIconEndsWithoutACrash() {
        // A bare activity hosts these ads, outside any splash flow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<EventEnum> events = new ArrayList<>();
        OPPONatFullScreenAd noId = new OPPONatFullScreenAd(host);
        noId.setPosId("null");
        noId.addAdEventListener((behavior, event) -> events.add(event));
        noId.onCreate();
        noId.show();
        // With an invalid id, show leads to LOAD_FAILED alone within 4.1 s.
        idle(4100);
        assertEquals(Arrays.asList(EventEnum.LOAD_FAILED), events);
        // Both a null icon list and an empty one give EXPOSURE_ERROR then LOAD_SUCCESS, in that
        // order, without throwing.
        for (List<INativeAdFile> icons : Arrays.asList(null, Collections.<INativeAdFile>emptyList())) {
            OPPONatFullScreenAd noIcon = new OPPONatFullScreenAd(host);
            noIcon.setPosId(OPPOIds.NAT_SPLASH);
            noIcon.addAdEventListener((behavior, event) -> events.add(event));
            noIcon.onCreate();
            events.clear();
            noIcon.onAdSuccess(Collections.singletonList(AdsTest.adData(true, icons)));
            assertEquals(Arrays.asList(EventEnum.EXPOSURE_ERROR, EventEnum.LOAD_SUCCESS), events);
        }
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
    }

    static Activity start(Class<? extends Activity> type, boolean granted) {
        if (granted) {
            grant();
        }
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Whether the splash started the game's activity (since last asked) and finished. */
    static boolean opensGame(Activity splash) {
        boolean started = false;
        // Drains every started intent, so a later call sees only what started since; any one
        // naming GameActivity counts.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started |= i.getComponent() != null
                    && GameActivity.class.getName().equals(i.getComponent().getClassName());
        }
        // Starting the game is not enough; the splash also has to be finishing.
        return started && splash.isFinishing();
    }

    static boolean shows(View view, String text) {
        // A matching TextView answers with isShown, which also checks its parents. A hidden match
        // makes that branch false, and the search goes on with its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        // The loop condition also guards the cast, so a view that is not a group ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Answers the last permission request with every permission denied, as Android would. */
    private static PermissionsRequest refuse(Activity splash) {
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Every permission request the splash makes is expected to carry code 1.
        assertEquals(1, request.requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PERMISSION_DENIED);
        // One PERMISSION_DENIED per requested permission, so the result array matches the
        // request's length.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        return request;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // 10 ms lets the work the click posts run.
        idle(10);
    }
}
