package com.fenvabex.fm.ads.common;

public interface ISplash {
    /**
     * Seconds before the splash closes itself.
     */
    void countdown(int countDown);
}
