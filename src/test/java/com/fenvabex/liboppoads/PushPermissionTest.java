/*
 * Checks that the splash and the game activity each ask for notification permission on every
 * resume. It counts the push manager's log lines that start with requestNotificationPermission.
 */
package com.fenvabex.liboppoads;

import com.fenvabex.AppTest;
import com.fenvabex.run.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

public class PushPermissionTest extends AppTest {

    @Test
    public void splashAndGameAskForNotificationsOnEveryResume() {
        SplashTest.grant();
        long before = asks();
        resumeTwiceMore(Robolectric.buildActivity(OPPOSplashActivity.class).setup());
        // setup resumes once and resumeTwiceMore resumes twice more, so each activity adds three
        // asks: before + 3, then before + 6.
        assertEquals(before + 3, asks());
        // Assigning game lets closeGame tear this activity down after the test.
        resumeTwiceMore(game = Robolectric.buildActivity(GameActivity.class).setup());
        assertEquals(before + 6, asks());
    }

    private static void resumeTwiceMore(ActivityController<?> activity) {
        activity.pause().resume().pause().resume();
    }

    private static long asks() {
        return ShadowLog.getLogsForTag("HeytapPushManager").stream()
                .filter(l -> l.msg.startsWith("requestNotificationPermission")).count();
    }
}
