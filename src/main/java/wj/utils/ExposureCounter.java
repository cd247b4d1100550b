package wj.utils;

/**
 * Counts interstitial calls and keeps the time (ms) of the last interstitial shown.
 */
public class ExposureCounter {
    private static int sShowCount;
    private static long sLastShowTime;

    public static void plus() {
        sShowCount++;
    }

    public static int getShowCount() {
        return sShowCount;
    }

    public static long getLastShowTime() {
        return sLastShowTime;
    }

    public static void updateLastShowTime() {
        sLastShowTime = System.currentTimeMillis();
    }
}
