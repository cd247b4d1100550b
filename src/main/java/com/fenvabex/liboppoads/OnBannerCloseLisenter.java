package com.fenvabex.liboppoads;

/**
 * Told when the user closes the banner.
 */
public interface OnBannerCloseLisenter {
    void onClose();
}
