/*
 * Answers enableMoreGameButton with "Y" or "N" from WJUtils.isMoreGameAvailable.
 */
package com.fenvabex.liboppogame;

import com.fenvabex.jni.JNICNChannelHandler;

import wj.utils.WJUtils;

public class OPPOJNIChannelHandler extends JNICNChannelHandler {
    @Override
    public String enableMoreGameButton() {
        return WJUtils.isMoreGameAvailable() ? "Y" : "N";
    }
}
