package com.fenvabex.fm.ads.enums;

/**
 * SDK: the ad network renders the ad; NATIVE: this library renders the ad's data.
 */
public enum ImplementWayEnum {
    SDK, NATIVE
}
