package com.fenvabex.liboppopush;

import com.fenvabex.utils.MetaDataUtils;

/**
 * Push keys read from the app's manifest meta-data under these keys. As static finals they are read
 * once, when the class first loads, and stay fixed for the life of the process.
 */
public class OPPOPushIds {
    public final static String APP_KEY               = MetaDataUtils.getValueCaseToString("OPPO_PUSH_APP_KEY");
    public final static String APP_SECRET            = MetaDataUtils.getValueCaseToString("OPPO_PUSH_APP_SECRET");
}
