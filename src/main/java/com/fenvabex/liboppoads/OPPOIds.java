/*
 * Reads each OPPO ad slot id from the app's manifest meta-data through MetaDataUtils, one key per
 * field. The fields are static finals, so they are read once when the class is first used and
 * later changes are not seen. The ad classes check these values with Validator.isIdValid before
 * building an SDK ad.
 */
package com.fenvabex.liboppoads;

import com.fenvabex.utils.MetaDataUtils;

class OPPOIds {
    /**
     * App id of this platform, read from the OPPO_GAME_APP_ID key.
     */
    final static String APPID                       = MetaDataUtils.getValueCaseToString("OPPO_GAME_APP_ID");
    final static String GEN_SPLASH                  = MetaDataUtils.getValueCaseToString("OPPO_GAME_SPLASH_GEN");
    final static String GEN_BANNER                  = MetaDataUtils.getValueCaseToString("OPPO_GAME_BN_GEN");
    final static String GEN_INTER                   = MetaDataUtils.getValueCaseToString("OPPO_GAME_INTER_GEN");
    final static String NAT_SPLASH                  = MetaDataUtils.getValueCaseToString("OPPO_GAME_SPLASH_NATIVE");
    final static String NAT_INTER                   = MetaDataUtils.getValueCaseToString("OPPO_GAME_INTER_NATIVE");
    final static String INT_VIDEO                   = MetaDataUtils.getValueCaseToString("OPPO_GAME_VIDEO_INTER");
    final static String FEED_LIST                   = MetaDataUtils.getValueCaseToString("OPPO_GAME_FEED_LIST");
    final static String NATIVE_VIDEO                = MetaDataUtils.getValueCaseToString("OPPO_GAME_NATIVE_VIDEO");
    final static String VIDEO                       = MetaDataUtils.getValueCaseToString("OPPO_GAME_REWARDED_VIDEO");
    final static String VIDEO_GEN_INTER             = MetaDataUtils.getValueCaseToString("OPPO_GAME_REWARDED_GEN_INTER");
    final static String VIDEO_NAT_INTER             = MetaDataUtils.getValueCaseToString("OPPO_GAME_REWARDED_NATIVE_INTER");

    /**
     * Extra interstitial slots, read from their own meta-data keys.
     */
    final static String SUPPLEMENT_VIDEO_NATIVE_INTER = MetaDataUtils.getValueCaseToString("OPPO_GAME_SUPPLEMENT_VIDEO_INTER");
    final static String SUPPLEMENT_PROMO_NATIVE_INTER = MetaDataUtils.getValueCaseToString("OPPO_GAME_SUPPLEMENT_PROMO_INTER");
}
