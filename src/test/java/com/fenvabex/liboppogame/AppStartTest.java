/*
 * Lets the started app run for a moment, then checks that the Fenvabex log shows a push
 * registration with response code 0, a successful login and a verified-info answer. Each assertion
 * prints the whole log when it fails.
 */
package com.fenvabex.liboppogame;

import com.fenvabex.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void startRegistersPushLogsInAndAsksForVerifiedInfo() {
        idle(100);
        List<String> log = ShadowLog.getLogsForTag("Fenvabex").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // The registration id varies, so only the prefix is matched.
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.startsWith("onRegister responseCode:0,registerID:")));
        assertTrue(log.toString(), log.contains("login success:login success"));
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.startsWith("getVerifiedInfo success") && m.endsWith("verified")));
    }
}
