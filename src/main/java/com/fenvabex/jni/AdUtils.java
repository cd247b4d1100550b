package com.fenvabex.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the engine's ad calls to the registered handlers.
 */
public class AdUtils {
    private static final List<JNIAdHandler> sListeners = new ArrayList<>();

    public static void addAdJniListener(JNIAdHandler listener) {
        sListeners.add(listener);
    }

    public static void destroy() {
        sListeners.clear();
    }

    /**
     * The engine's call; level is a ChartboostLevel's number.
     */
    public static void showChartboost(int level) {
        ChartboostLevel chartboostLevel = ChartboostLevel.values()[level];
        for (JNIAdHandler listener : new ArrayList<>(sListeners)) {
            listener.showChartboost(chartboostLevel);
        }
    }
}
