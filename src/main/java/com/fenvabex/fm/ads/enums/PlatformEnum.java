/*
 * Ad platforms an ad slot can report; OPPO is the only value.
 */
package com.fenvabex.fm.ads.enums;

public enum PlatformEnum {
    OPPO
}
