package com.fenvabex.fm.ads.enums;

/**
 * Where an ad shows; str is its tracking name.
 */
public enum PositionEnum {
    BANNER("banner"), INTERSTITIAL("interstitial"), SPLASH("splash"), VIDEO("video");

    public final String str;

    PositionEnum(String str) {
        this.str = str;
    }
}
