package com.fenvabex.fm.ads.enums;

/**
 * What happened to an ad, as told to its listeners.
 */
public enum EventEnum {
    START, REWARDED, CLOSE, CLICK, LOAD, LOAD_SUCCESS, LOAD_FAILED, EXPOSURE, EXPOSURE_ERROR, DESTROY
}
