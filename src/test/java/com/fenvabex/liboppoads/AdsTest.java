/*
 * Drives the ad features end to end through the engine's message calls. It checks what lands on
 * screen, which callbacks GameActivity records, and which dialogs, toasts and log lines appear.
 * Each test starts the game activity, sends message ids through WJUtils and idles the main looper
 * so the posted work runs. Helpers count native interstitials by their root id in the activity's
 * overlay frame, close them through their close view and read the latest showing dialog. executor
 * builds a second executor with overridden settings against the same activity. adData builds
 * native ad data for tests that call the load callbacks directly.
 */
package com.fenvabex.liboppoads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.AppTest;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.run.GameActivity;
import com.fenvabex.utils.ConvertUtils;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad jobs, from the engine's calls through WJUtilsOppo and OPPOExecutor to the ad stand-ins.
 */
public class AdsTest extends AppTest {
    private GameActivity activity;

    /**
     * The flag is set before startGame builds the activity. The 500 ms here comes on top of
     * startGame's own 100 ms.
     */
    private void start(boolean unity) {
        GameActivity.unity = unity;
        activity = startGame();
        idle(500);
    }

    private static void send(int msgId, String param) {
        // The message is only queued on the main looper; the idle is what makes it run.
        WJUtils.sendMessageWithParam(msgId, param);
        idle(200);
    }

    private static String ret(int msgId) {
        // Answers synchronously with an empty param, so no idle is needed.
        return WJUtils.sendMessageWithParamRetString(msgId, "");
    }

    private ViewGroup overlay() {
        return AdUtils.getActivityViewFrame(activity);
    }

    /** The native interstitials on screen. */
    private int nativeShown() {
        int n = 0;
        for (int i = 0; i < overlay().getChildCount(); i++) {
            // Counts only direct children of the overlay whose id is R.id.root; a root nested
            // deeper is not counted.
            n += overlay().getChildAt(i).getId() == R.id.root ? 1 : 0;
        }
        return n;
    }

    private void closeNatives() {
        View close;
        // The close view is looked up again after each click, so the loop relies on each click
        // removing that view from the overlay.
        while ((close = overlay().findViewById(R.id.tv_close)) != null) {
            close.performClick();
        }
        idle(200);
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        idle(200);
    }

    /** Calls the interstitial until the promo's turn is next. */
    private static void toPromoTurn() {
        // Sends the interstitial call until the count plus one is a multiple of four, the turn the
        // javadoc gives the promo. The loop ends only if these calls raise the count. From a count
        // of 5 it takes two calls to reach 7, making the next call the eighth.
        while ((ExposureCounter.getShowCount() + 1) % 4 != 0) {
            send(135, "");
        }
    }

    private OPPOExecutor executor(final int interCd, final String rewardOrder, final int freeHours, final boolean adOpen) {
        // An anonymous subclass lets each test change the settings the executor starts from.
        // interCd, rewardOrder, freeHours and adOpen replace the defaults, and
        // InterInterDisInterval is set to zero.
        OPPOExecutor executor = new OPPOExecutor(activity) {
            @Override
            protected AdParamInfo buildDefaultParam() {
                AdParamInfo info = super.buildDefaultParam();
                info.getChannelManageInfo().setInterNatiInterval(interCd);
                info.getChannelManageInfo().setInterInterDisInterval(0);
                info.getChannelManageInfo().setGetFreeOriginPriority(rewardOrder);
                info.getChannelManageInfo().setGetFreeEffectCountdown(freeHours);
                info.getSdkManageInfo().setIfAdOpen(adOpen);
                return info;
            }
        };
        // onCreate is called by hand here; the 500 ms idle lets whatever it posts run.
        executor.onCreate();
        idle(500);
        return executor;
    }

    @Test
    public void interstitialShowsFromEveryEntryAndTellsAUnityGame() {
        start(true);
        toPromoTurn();
        closeNatives();
        // On the promo's turn the call shows a dialog, not a native view. Dismissing it clears the
        // way for the counted calls below.
        send(135, "");
        dialog().dismiss();
        idle(200);
        // Drops the callbacks from setup, so the list checked below holds only what the following
        // entries report.
        GameActivity.callbacks.clear();
        // The message-31 entry shows nothing for the params "1" and "2" and shows for an empty
        // param.
        send(31, "1");
        send(31, "2");
        assertEquals(0, nativeShown());
        send(31, "");
        assertEquals(1, nativeShown());
        overlay().findViewById(R.id.tv_close).performClick();
        idle(200);
        send(135, "");
        overlay().findViewById(R.id.tv_close).performClick();
        idle(200);
        // A third way in. In the expected list, each closed showing adds a pair of callbacks and
        // this still-open one adds a single callback.
        com.fenvabex.jni.AdUtils.showChartboost(2);
        idle(200);
        assertEquals(1, nativeShown());
        assertEquals(Arrays.asList("119:2", "120:2", "119:2", "120:2", "119:2"), GameActivity.callbacks);
        // One line under the app's log tag has to mention the interstitial showing.
        assertTrue(ShadowLog.getLogsForTag("Fenvabex").stream().anyMatch(l -> l.msg.contains("[show, interstitial]")));
    }

    @Test
    public void interstitialTakesThePromoTurnThenThePriorityOrder() {
        start(true);
        toPromoTurn();
        closeNatives();
        // The promo turn shows a dialog and no native interstitial.
        send(135, "");
        assertTrue(dialog() != null);
        assertEquals(0, nativeShown());
        dialog().dismiss();
        idle(200);
        // With the promo dismissed, the next call follows the priority order, and here a native
        // interstitial comes first.
        send(135, "");
        assertEquals(1, nativeShown());
        // the native one closed and not loaded again yet: the SDK video interstitial is next
        overlay().findViewById(R.id.tv_close).performClick();
        com.fenvabex.jni.AdUtils.showChartboost(0);
        idle(200);
        // The dialog's message carries the video interstitial's id, which tells this ad apart from
        // the promo dialog.
        assertEquals("Video ad " + OPPOIds.INT_VIDEO, shadowOf((android.app.AlertDialog) dialog()).getMessage());
        assertEquals(0, nativeShown());
        // the video watched to its end and closed: the game hears of one close
        GameActivity.callbacks.clear();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("120:2"), GameActivity.callbacks);
    }

    @Test
    public void nativeInterstitialShowsOnlyValidDataAndTakesAnyFileLists() {
        start(false);
        List<String> events = new ArrayList<>();
        OPPONatInter inter = new OPPONatInter(activity);
        inter.setPosId(OPPOIds.NAT_INTER);
        inter.addAdEventListener((behavior, event) -> events.add(event.name()));
        inter.onCreate();
        // Data marked invalid is loaded first; show has to refuse it without a START event or a
        // view.
        inter.onAdSuccess(Collections.singletonList(adData(false, null)));
        // Clears the events from the load itself, so only show's events are checked.
        events.clear();
        assertFalse(inter.show());
        assertFalse(events.contains("START"));
        assertEquals(0, nativeShown());
        // Valid data with empty icon and image lists still shows, so an empty file list must not
        // block the view.
        inter.onAdSuccess(Collections.singletonList(adData(true, Collections.<INativeAdFile>emptyList())));
        assertTrue(inter.show());
        assertEquals(1, nativeShown());
    }

    @Test
    public void interstitialCoolsDownAndIsNotReadyMeanwhile() {
        start(false);
        // The game's own executor shows once first, so the new executor with interCd 30 is asked
        // right after a showing.
        send(135, "");
        closeNatives();
        OPPOExecutor coolingDown = executor(30, "SDK_VIDEO", 0, true);
        coolingDown.showInter();
        idle(200);
        assertEquals(0, nativeShown());
        assertTrue(dialog() == null);
        // While it cools down, the new executor reports "0", but the game's own executor still
        // answers "1" through message 118.
        assertEquals("0", coolingDown.interstitialIsLoaded());
        assertEquals("1", ret(118));
    }

    @Test
    public void rewardedPlaysThenTheSupplementShowsOnReturn() {
        start(false);
        assertEquals("1", ret(52));
        // Two callbacks arrive during send itself. The third comes only after the activity pauses
        // and resumes, together with one native view.
        send(51, "");
        assertEquals(Arrays.asList("54:3", "53:3"), GameActivity.callbacks);
        game.pause().resume();
        idle(200);
        assertEquals(Arrays.asList("54:3", "53:3", "55:3"), GameActivity.callbacks);
        assertEquals(1, nativeShown());
    }

    @Test
    public void rewardedRules() {
        start(false);
        // With v2 off, the rewarded call reports nothing to the game, yet it still puts a native
        // view on screen.
        GameActivity.v2 = false;
        send(51, "");
        assertTrue(GameActivity.callbacks.isEmpty());
        assertEquals(1, nativeShown());
        // With freeHours at 1000000 and the order SDK_VIDEO, showRewarded reports all three
        // callbacks with no idle in between.
        executor(0, "SDK_VIDEO", 1000000, true).showRewarded();
        assertEquals(Arrays.asList("54:3", "53:3", "55:3"), GameActivity.callbacks);
        // The order API with no free time ends in a toast instead.
        executor(0, "API", 0, true).showRewarded();
        assertEquals("暂无广告，请稍后再试...", ShadowToast.getTextOfLatestToast());
        // Removing the active network makes message 52 answer "0" and changes the toast that the
        // same API call gives.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0", ret(52));
        executor(0, "API", 0, true).showRewarded();
        assertEquals("网络错误，请连接网络后重试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsAtItsPlaceHidesAndAnswersItsSize() {
        start(false);
        // Before any banner has shown, message 102 already answers width 100 and a height of 55 dp
        // converted to pixels.
        assertEquals("{100," + ConvertUtils.dip2px(55f) + "}", ret(102));
        // Messages 36 and 57 are both read as "Y"/"N" answers as the banner shows, hides and is
        // dismissed.
        send(12, "top");
        assertEquals("Y", ret(36));
        assertTrue(ret(102).startsWith("{100,"));
        View banner = null;
        // The last visible child of the overlay is taken as the banner.
        for (int i = 0; i < overlay().getChildCount(); i++) {
            if (overlay().getChildAt(i).getVisibility() == View.VISIBLE) {
                banner = overlay().getChildAt(i);
            }
        }
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        send(13, "");
        assertEquals("N", ret(57));
        // Showing again at the bottom reuses the same view; its rules move from top alignment to
        // bottom alignment.
        send(12, "bottom");
        assertEquals("Y", ret(57));
        rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        ((ViewGroup) banner).getChildAt(0).performLongClick();
        idle(200);
        assertEquals("N", ret(36));
        // With ads off, the banner answers a zero size and reports that it is not shown.
        OPPOExecutor off = executor(0, "SDK_VIDEO", 0, false);
        assertEquals("{0,0}", off.getBannerWH());
        assertEquals("N", off.bannerIsShown());
    }

    @Test
    public void feedListShowsWhereAskedHidesAndRefreshesAfterAClick() {
        start(false);
        // The param is four fields split by "|||": the x and y fractions of the screen, then the
        // width and height. A height of 199.7 comes out as 200, so the value is rounded, not cut.
        send(139, "0.5|||0.25|||300|||199.7");
        assertEquals(Arrays.asList("141:"), GameActivity.callbacks);
        View feed = overlay().getChildAt(overlay().getChildCount() - 1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feed.getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(200, lp.height);
        // The fractions place the view's centre. For an overlay 320 px wide, the left margin is
        // 0.5 × 320 − 150 = 10 px. y is measured up from the bottom of the display, less half the
        // height.
        assertEquals((int) (overlay().getWidth() * 0.5f - 150), lp.leftMargin);
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.25f - 100), lp.bottomMargin);
        send(140, "");
        // Hiding removes the view from the overlay rather than making it invisible.
        assertEquals(-1, overlay().indexOfChild(feed));
        send(139, "0.5|||0.25|||300|||200");
        // A show while the view is already shown moves that same view; its bottom margin follows
        // the new y.
        send(139, "0.5|||0.5|||300|||200");
        lp = (RelativeLayout.LayoutParams) feed.getLayoutParams();
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.5f - 100), lp.bottomMargin);
        feed.performClick();
        idle(200);
        game.pause().resume();
        idle(200);
        // Each show and the hide report once. The list ends with the click's callback and then one
        // more show report after the pause and resume.
        assertEquals(Arrays.asList("141:", "142:", "141:", "141:", "122:6", "141:"), GameActivity.callbacks);
    }

    @Test
    public void feedListTakesAClickAfterAFailedReload() {
        start(false);
        OPPOFeedListAd ad = new OPPOFeedListAd(activity, OPPOIds.FEED_LIST);
        idle(200);
        // Created directly rather than through a message, and it still reports its show to the
        // game.
        ad.show("0.5|||0.25|||300|||200");
        View feed = overlay().getChildAt(overlay().getChildCount() - 1);
        feed.performClick();
        // A failed reload between two clicks must not stop the second click from reporting.
        ad.onAdFailed(new NativeAdError(-1, "no fill"));
        feed.performClick();
        idle(200);
        assertEquals(Arrays.asList("141:", "122:6", "122:6"), GameActivity.callbacks);
    }

    @Test
    public void promoClickShowsTheSupplementOnceOnReturn() {
        start(false);
        toPromoTurn();
        closeNatives();
        send(135, "");
        // The positive button closes the promo dialog. The first return to the game then shows one
        // native view, and a return after closing that view shows none.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog() == null);
        game.pause().resume();
        idle(200);
        assertEquals(1, nativeShown());
        overlay().findViewById(R.id.tv_close).performClick();
        game.pause().resume();
        idle(200);
        assertEquals(0, nativeShown());
    }

    @Test
    public void teardownDestroysTheAdsAndLeavesTheSdk() {
        start(false);
        assertEquals("1", ret(52));
        // Message 35 tears the ads down: both readiness answers drop to "0", and a MobAdManager
        // log line starts with "exit".
        send(35, "");
        assertEquals("0", ret(52));
        assertEquals("0", ret(118));
        assertTrue(ShadowLog.getLogsForTag("MobAdManager").stream().anyMatch(l -> l.msg.startsWith("exit")));
    }

    @Test
    public void idsThatValidatorRefusesLoadAndShowNothing() {
        // An empty string, null, asterisks only and the literal text "null" are refused; a run of
        // digits passes.
        assertFalse(Validator.isIdValid(""));
        assertFalse(Validator.isIdValid(null));
        assertFalse(Validator.isIdValid("****"));
        assertFalse(Validator.isIdValid("null"));
        assertTrue(Validator.isIdValid("100003"));
        start(false);
        OPPOGenInter inter = new OPPOGenInter(activity);
        inter.setPosId("null");
        // Any event at all fails the test, so an invalid id has to load and show without a sound.
        inter.addAdEventListener((behavior, event) -> fail("event " + event));
        inter.onCreate();
        idle(500);
        assertFalse(inter.show());
    }

    /** Ad data as the SDK hands it: valid or not, with the given icon and image files and no logo. */
    static INativeAdData adData(final boolean valid, final List<INativeAdFile> files) {
        // Icon and image lists return the same list object, and the texts are fixed, so only
        // validity and files differ between tests.
        return new INativeAdData() {
            public String getTitle() {
                return "Odd ad";
            }

            public String getDesc() {
                return "";
            }

            public String getClickBnText() {
                return "Open";
            }

            public List<INativeAdFile> getIconFiles() {
                return files;
            }

            public List<INativeAdFile> getImgFiles() {
                return files;
            }

            public INativeAdFile getLogoFile() {
                return null;
            }

            public boolean isAdValid() {
                return valid;
            }

            public void onAdShow(View view) {
            }

            public void onAdClick(View view) {
            }
        };
    }

    /**
     * Gives the lambdas in this class a short fail that forwards to JUnit's.
     */
    private static void fail(String message) {
        org.junit.Assert.fail(message);
    }
}
