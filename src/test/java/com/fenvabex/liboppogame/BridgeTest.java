/*
 * Drives the game's engine bridge through WJUtils message codes after startGame and checks what
 * the OPPO build answers: the bridge object installed at start, the store and platform names, a
 * stable device id, the game-center page and exit. ShopServer's per-path request counts show
 * whether the start synced products.
 */
package com.fenvabex.liboppogame;

import android.view.ViewGroup;

import com.fenvabex.AppTest;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.jni.JNICNChannelHandler;
import com.fenvabex.run.GameActivity;
import com.fenvabex.run.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import wj.utils.WJUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BridgeTest extends AppTest {

    @Test
    public void startCreatesTheAdsAndThePaymentAndAnswersTheEngine() {
        ShopServer.start();
        // Counted before the start, so the wait below ends only on a /get_product request made by
        // this start.
        int syncs = ShopServer.count("/get_product");
        GameActivity activity = startGame();
        waitFor(() -> ShopServer.count("/get_product") > syncs);
        assertTrue(WJUtils.getInstance() instanceof WJUtilsOppo);
        // Polled rather than asserted at once, because the answer to query 52 may become "1" only
        // after start-up work.
        waitFor(() -> "1".equals(WJUtils.sendMessageWithParamRetString(52, "")));
        ViewGroup overlay = AdUtils.getActivityViewFrame(activity);
        // A non-empty overlay frame shows that the start added views on top of the game.
        assertTrue(overlay.getChildCount() > 0);
    }

    @Test
    public void queriesAnswerForTheStore() {
        startGame();
        assertEquals("Y", WJUtils.sendMessageWithParamRetString(136, ""));
        assertEquals("OPPO", WJUtils.sendMessageWithParamRetString(WJUtils.RET_STORE_NAME, ""));
        assertEquals("OPPO", WJUtils.sendMessageWithParamRetString(WJUtils.RET_PLATFORM_NAME, ""));
        String deviceId = WJUtils.sendMessageWithParamRetString(105, "");
        assertFalse(deviceId.isEmpty());
        // Asked twice to check that the same id comes back rather than a new one on each call.
        assertEquals(deviceId, WJUtils.sendMessageWithParamRetString(105, ""));
        assertEquals("N", JNICNChannelHandler.isMoreGameButtonEnabled());
    }

    @Test
    public void gameCenterPageOpensAndExitEndsTheGame() {
        GameActivity activity = startGame();
        WJUtils.sendMessageWithParam(7000, "");
        idle(100);
        assertTrue(ShadowLog.getLogsForTag("GameCenterSDK").stream().anyMatch(l -> l.msg.startsWith("jumpLeisureSubject")));
        // Still running before the exit message, so finishing afterwards is due to MSG_EXIT_GAME.
        assertFalse(activity.isFinishing());
        WJUtils.sendMessageWithParam(WJUtils.MSG_EXIT_GAME, "");
        idle(100);
        assertTrue(activity.isFinishing());
    }
}
