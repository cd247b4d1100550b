package com.fenvabex.fm.ads.mg;

import com.fenvabex.utils.LogUtils;

/**
 * Answers an executor's or splash's ad settings. No channel configuration is handed to this
 * program, so each answers from the defaults it was built with.
 */
public class AdManager {
    private final AdParamInfo mParam;

    public AdManager(AdParamInfo param) {
        mParam = param;
    }

    /**
     * Runs once at app start.
     */
    public static void init() {
        LogUtils.D("ad manager init: no channel configuration, defaults in use");
    }

    public AdParamInfo.ChannelManageInfo getChannelManageInfo() {
        return mParam.getChannelManageInfo();
    }

    /**
     * The ad-open switch.
     */
    public boolean isAdOpen() {
        return mParam.getSdkManageInfo() != null && mParam.getSdkManageInfo().isIfAdOpen();
    }
}
