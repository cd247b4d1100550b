package com.fenvabex.jni;

/**
 * Shows the engine's chartboost ad levels.
 */
public interface JNIAdHandler {
    void showChartboost(ChartboostLevel level);
}
