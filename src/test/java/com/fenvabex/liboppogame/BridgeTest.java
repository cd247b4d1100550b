package com.fenvabex.liboppogame;

import android.view.ViewGroup;

import com.fenvabex.AppTest;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.jni.JNICNChannelHandler;
import com.fenvabex.run.GameActivity;
import com.fenvabex.run.ShopServer;

import org.junit.Test;

import wj.utils.WJUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BridgeTest extends AppTest {

    @Test
    public void startCreatesTheAdsAndThePaymentAndAnswersTheEngine() {
        ShopServer.start();
        int syncs = ShopServer.count("/get_product");
        GameActivity activity = startGame();
        waitFor(() -> ShopServer.count("/get_product") > syncs);
        assertTrue(WJUtils.getInstance() instanceof WJUtilsOppo);
        waitFor(() -> "1".equals(WJUtils.sendMessageWithParamRetString(52, "")));
        ViewGroup overlay = AdUtils.getActivityViewFrame(activity);
        assertTrue(overlay.getChildCount() > 0);
        assertEquals("N", JNICNChannelHandler.isMoreGameButtonEnabled());
    }
}
