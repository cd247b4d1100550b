package com.fenvabex.fm.ads.common;

/**
 * Timing settings of an interstitial, in seconds.
 */
public interface IInterstitial {
    void promoExposureTime(int time);

    void btExposureDelay(int delay);

    void exposureCD(int cd);

    void btCountdown(int countDown);
}
