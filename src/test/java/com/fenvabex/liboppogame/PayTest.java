/*
 * Tests the purchase flow against ShopServer and GameCenterSDK, whose next pay result each test
 * picks with setNextPayResult. It covers the product sync into a plist, orders made on
 * /oppo_order, and the check of cached orders on /oppo_query. Results are read from three places:
 * credits in GameActivity.callbacks, orders still cached in the OPPO_IAP_ORDER set of SPUtils, and
 * Fenvabex log lines such as track payment_failed. Each test starts with the shop running and
 * UNPAID as the SDK's next result, so a purchase fails unless the test says otherwise.
 */
package com.fenvabex.liboppogame;

import com.fenvabex.AppTest;
import com.fenvabex.run.GameActivity;
import com.fenvabex.run.ShopServer;
import com.fenvabex.utils.SPUtils;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wj.utils.WJUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTest {
    private static final String COINS = "com.game.coins100";
    private static final String STARTER = "com.game.starter";

    @Before
    public void startShop() {
        ShopServer.start();
        GameCenterSDK.setNextPayResult(GameCenterSDK.UNPAID);
    }

    @Test
    public void startWritesOneDictPerProductWithYuanPrices() throws Exception {
        startGame();
        waitFor(plist()::exists);
        String xml = new String(Files.readAllBytes(plist().toPath()), StandardCharsets.UTF_8);
        // The reluctant .*? with DOTALL keeps each match inside one dict, so each productID is
        // paired with the price of its own dict, in file order.
        Matcher m = Pattern.compile("<dict>.*?<key>productID</key>\\s*<string>(.*?)</string>.*?"
                + "<key>productPrice</key>\\s*<string>(.*?)</string>\\s*</dict>", Pattern.DOTALL).matcher(xml);
        List<String> products = new ArrayList<>();
        while (m.find()) {
            products.add(m.group(1) + " " + m.group(2));
        }
        // Three dicts are expected, each price written with ￥ and two decimals, such as ￥6.00.
        assertEquals(Arrays.asList(COINS + " ￥6.00", "com.game.coins250 ￥12.00", STARTER + " ￥0.99"), products);
    }

    @Test
    public void noFileWhenTheShopCannotBeReached() throws Exception {
        String proxyPort = System.getProperty("https.proxyPort");
        int closedPort;
        // Binding port 0 takes a free loopback port, and closing the socket leaves nothing
        // listening there, so HTTPS requests sent through that proxy port fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            startGame();
            waitFor(() -> logged("syncProductInfo failed"));
        } finally {
            // Restored even if the wait fails, so later tests reach the shop again.
            System.setProperty("https.proxyPort", proxyPort);
        }
        // The extra idle gives any late write a chance to appear before the test checks that no
        // file exists.
        idle(100);
        assertFalse(plist().exists());
    }

    @Test
    public void paidPurchaseCreditsTheGame() throws Exception {
        startGame();
        GameCenterSDK.setNextPayResult(GameCenterSDK.PAY);
        assertTrue(ShopServer.markPaid(orderFor(COINS)));
        waitFor(() -> credits().contains(COINS));
        assertEquals("购买成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A credited order is removed from the OPPO_IAP_ORDER cache.
        assertTrue(cachedOrders().isEmpty());
    }

    @Test
    public void failedPurchasesCreditNothing() throws Exception {
        startGame();
        int orders = ShopServer.count("/oppo_order");
        WJUtils.sendMessageWithParam(WJUtils.MSG_REQUEST_IAP, "com.game.unknown");
        // The unknown product fails with PAY_CHECK_ORDER_ERROR before any SDK pay call. The
        // trailing comma stops a longer code that starts with the same digits from matching.
        waitFor(() -> logged("track payment_failed [oppo, " + IAPCode.PAY_CHECK_ORDER_ERROR + ","));
        assertFalse(ShadowLog.getLogsForTag("GameCenterSDK").stream().anyMatch(l -> l.msg.startsWith("doSinglePay")));

        // SDK failure (unpaid); a second purchase meanwhile makes no order
        orderFor(COINS);
        WJUtils.sendMessageWithParam(WJUtils.MSG_REQUEST_IAP, STARTER);
        // Runs the queued main-thread work, so the toast that refuses the STARTER purchase while
        // COINS is still pending has been shown.
        idle(0);
        assertEquals("支付中，请稍后...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> logged("track payment_failed [oppo, 1010,"));
        // Two order requests are expected: one for the refused unknown product and one for COINS.
        // The STARTER purchase made during COINS adds none.
        assertEquals(orders + 2, ShopServer.count("/oppo_order"));

        GameCenterSDK.setNextPayResult(GameCenterSDK.CANCEL);
        WJUtils.sendMessageWithParam(WJUtils.MSG_REQUEST_IAP, COINS);
        // A cancel is logged as payment_cancle, not as payment_failed.
        waitFor(() -> logged("track payment_cancle"));

        // paid by the SDK, the shop says unpaid
        GameCenterSDK.setNextPayResult(GameCenterSDK.PAY);
        WJUtils.sendMessageWithParam(WJUtils.MSG_REQUEST_IAP, COINS);
        // The SDK reports paid, but this order was never marked paid, so the shop's query gives
        // state 1. The purchase ends in PAY_DATA_ERROR and nothing is credited.
        waitFor(() -> logged("track payment_failed [oppo, " + IAPCode.PAY_DATA_ERROR + ", state = 1]"));
        assertEquals(Collections.emptyList(), credits());
    }

    @Test
    public void pendingPaidOrderIsCreditedOnce() throws Exception {
        startGame();
        String order = unpaidOrder(COINS);
        assertTrue(ShopServer.markPaid(order));
        // Message 137 makes the app query the shop for its cached orders, as the /oppo_query
        // counts in these tests show.
        WJUtils.sendMessageWithParam(137, "");
        waitFor(() -> credits().contains(COINS));
        assertTrue(cachedOrders().isEmpty());

        int queries = ShopServer.count("/oppo_query");
        WJUtils.sendMessageWithParam(137, "");
        // About half a second of looper runs and sleeps leaves time for a second query to appear.
        // None may appear, because the cache is already empty, and COINS must still be credited
        // only once.
        for (int i = 0; i < 25; i++) {
            idle(10);
            Thread.sleep(20);
        }
        assertEquals(queries, ShopServer.count("/oppo_query"));
        assertEquals(Collections.singletonList(COINS), credits());
    }

    @Test
    public void pendingCheckQueriesEveryOrderAndCreditsOnlyPaidOnes() throws Exception {
        startGame();
        assertTrue(ShopServer.markPaid(unpaidOrder(COINS)));
        unpaidOrder(STARTER);
        int queries = ShopServer.count("/oppo_query");
        WJUtils.sendMessageWithParam(137, "");
        waitFor(() -> logged("track payment_failed [oppo, " + IAPCode.PAY_DATA_ERROR + ", state = 1]")
                && !credits().isEmpty());
        // Both cached orders are queried, but only the one marked paid is credited. The other ends
        // in PAY_DATA_ERROR with state 1.
        assertEquals(queries + 2, ShopServer.count("/oppo_query"));
        assertEquals(Collections.singletonList(COINS), credits());
    }

    /**
     * Sends the purchase and returns its order number once the shop made it, without running the
     * main looper: the SDK answer and oppo_query come only after, so markPaid is in time.
     */
    private static String orderFor(String product) throws InterruptedException {
        String before = ShopServer.lastOrderNo();
        WJUtils.sendMessageWithParam(WJUtils.MSG_REQUEST_IAP, product);
        // One idle delivers the purchase message. The polling below does not run the main looper
        // again.
        shadowOf(getMainLooper()).idle();
        // Polls at most 500 times, 20 ms apart, which is about 10 s. The assert after it fails if
        // no new order number appeared.
        for (int i = 0; i < 500 && Objects.equals(before, ShopServer.lastOrderNo()); i++) {
            Thread.sleep(20);
        }
        assertNotEquals(before, ShopServer.lastOrderNo());
        return ShopServer.lastOrderNo();
    }

    /** A purchase the SDK leaves unpaid: its order stays cached. */
    private static String unpaidOrder(String product) throws InterruptedException {
        // Counted first, so the wait ends on this purchase's failure rather than on an earlier
        // one.
        long failures = count("track payment_failed [oppo, 1010,");
        String order = orderFor(product);
        waitFor(() -> count("track payment_failed [oppo, 1010,") > failures);
        return order;
    }

    private static File plist() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "store/productInfo.plist");
    }

    private static List<String> credits() {
        List<String> credits = new ArrayList<>();
        // Iterates over a copy, so entries added meanwhile don't disturb the loop.
        for (String c : new ArrayList<>(GameActivity.callbacks)) {
            if (c.startsWith(WJUtils.CB_IAP_SUCCESS + ":")) {
                // Keeps the part after the first colon. For example, an entry of CB_IAP_SUCCESS
                // followed by ":com.game.coins100" gives com.game.coins100.
                credits.add(c.substring(c.indexOf(':') + 1));
            }
        }
        return credits;
    }

    private static Set<String> cachedOrders() {
        return SPUtils.getInstance().getStringSet("OPPO_IAP_ORDER");
    }

    private static long count(String text) {
        // Matches the text anywhere in a Fenvabex log line, not only at its start.
        return ShadowLog.getLogsForTag("Fenvabex").stream().filter(l -> l.msg.contains(text)).count();
    }

    private static boolean logged(String text) {
        return count(text) > 0;
    }
}
