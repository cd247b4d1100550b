package com.fenvabex.jni;

/**
 * The engine's ad levels, in the order of the numbers it sends.
 */
public enum ChartboostLevel {
    LEVEL_PICTURE, LEVEL_LOADING_IN_GAME, LEVEL_LOADING_OUT_GAME
}
