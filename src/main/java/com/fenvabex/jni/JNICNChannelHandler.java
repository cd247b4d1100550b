package com.fenvabex.jni;

/**
 * Answers the engine's channel questions; the newest handler created is the one asked.
 */
public abstract class JNICNChannelHandler {
    private static JNICNChannelHandler sHandler;

    protected JNICNChannelHandler() {
        sHandler = this;
    }

    public abstract String enableMoreGameButton();

    /**
     * The engine's call: "Y" shows the more-games button, "N" hides it.
     */
    public static String isMoreGameButtonEnabled() {
        return sHandler == null ? "N" : sHandler.enableMoreGameButton();
    }
}
