/*
 * Holds an ad setup as two nested beans. ChannelManageInfo keeps per-placement timings, sizes and
 * priorities, and SDKManageInfo keeps the ad-open switch. AdManager reads the switch through
 * getSdkManageInfo, and BaseExecutor splits the inter and getFree priority strings. Either bean is
 * null until it is set, and each primitive field starts at 0 or false.
 */
package com.fenvabex.fm.ads.mg;

/**
 * Ad settings: timings in seconds (GetFreeEffectCountdown in hours), priorities as names joined
 * by "|".
 */
public class AdParamInfo {
    /**
     * Null until setChannelManageInfo is called; BaseExecutor.onCreate reads it through AdManager.
     */
    private ChannelManageInfo channelManageInfo;
    /**
     * While this is null, AdManager.isAdOpen answers false.
     */
    private SDKManageInfo sdkManageInfo;

    /**
     * Can return null; BaseExecutor.onCreate calls methods on this result through AdManager, so it
     * must be set before that call.
     */
    public ChannelManageInfo getChannelManageInfo() {
        return channelManageInfo;
    }

    public void setChannelManageInfo(ChannelManageInfo channelManageInfo) {
        this.channelManageInfo = channelManageInfo;
    }

    public SDKManageInfo getSdkManageInfo() {
        return sdkManageInfo;
    }

    public void setSdkManageInfo(SDKManageInfo sdkManageInfo) {
        this.sdkManageInfo = sdkManageInfo;
    }

    /**
     * Settings grouped by name prefix. The inter strings feed BaseExecutor.interPriority, the
     * getFree strings feed BaseExecutor.rewardPriority, and the splash values belong to the
     * splash.
     */
    public static class ChannelManageInfo {
        private boolean banIfClickRefresh;
        private boolean banIfDisCloseButt;
        private int banRefreshInterval;
        /**
         * Names joined by "|", like the other priority strings.
         */
        private String banOriginPriority;
        private int banButtInterval;
        private int interNatiInterval;
        private int interDelayCloseCountdown;
        private int interInterDisInterval;
        private int interCloseCountdown;
        private int interNatiButtSize;
        /**
         * Split on "|" by BaseExecutor.onCreate into interPriority.
         */
        private String interOriginPriority;
        /**
         * The getFree group repeats the inter close timings for the placement whose priorities
         * become rewardPriority.
         */
        private int getFreeInterCloseCountdown;
        private int getFreeDelayCloseCountdown;
        private int getFreeEffectCountdown;
        private int getFreeNatiButtSize;
        /**
         * Becomes BaseExecutor.rewardPriority; if it is null, that array stays null.
         */
        private String getFreeOriginPriority;
        private int splashCloseCountdown;
        private String splashOriginPriority;

        public void setBanIfClickRefresh(boolean banIfClickRefresh) {
            this.banIfClickRefresh = banIfClickRefresh;
        }

        public void setBanIfDisCloseButt(boolean banIfDisCloseButt) {
            this.banIfDisCloseButt = banIfDisCloseButt;
        }

        public void setBanRefreshInterval(int banRefreshInterval) {
            this.banRefreshInterval = banRefreshInterval;
        }

        public void setBanOriginPriority(String banOriginPriority) {
            this.banOriginPriority = banOriginPriority;
        }

        public int getBanButtInterval() {
            return banButtInterval;
        }

        public int getInterNatiInterval() {
            return interNatiInterval;
        }

        public void setInterNatiInterval(int interNatiInterval) {
            this.interNatiInterval = interNatiInterval;
        }

        public int getInterDelayCloseCountdown() {
            return interDelayCloseCountdown;
        }

        public void setInterDelayCloseCountdown(int interDelayCloseCountdown) {
            this.interDelayCloseCountdown = interDelayCloseCountdown;
        }

        public int getInterInterDisInterval() {
            return interInterDisInterval;
        }

        public void setInterInterDisInterval(int interInterDisInterval) {
            this.interInterDisInterval = interInterDisInterval;
        }

        public int getInterCloseCountdown() {
            return interCloseCountdown;
        }

        public void setInterCloseCountdown(int interCloseCountdown) {
            this.interCloseCountdown = interCloseCountdown;
        }

        public int getInterNatiButtSize() {
            return interNatiButtSize;
        }

        public String getInterOriginPriority() {
            return interOriginPriority;
        }

        public void setInterOriginPriority(String interOriginPriority) {
            this.interOriginPriority = interOriginPriority;
        }

        public int getGetFreeInterCloseCountdown() {
            return getFreeInterCloseCountdown;
        }

        public void setGetFreeInterCloseCountdown(int getFreeInterCloseCountdown) {
            this.getFreeInterCloseCountdown = getFreeInterCloseCountdown;
        }

        public int getGetFreeDelayCloseCountdown() {
            return getFreeDelayCloseCountdown;
        }

        public int getGetFreeEffectCountdown() {
            return getFreeEffectCountdown;
        }

        public void setGetFreeEffectCountdown(int getFreeEffectCountdown) {
            this.getFreeEffectCountdown = getFreeEffectCountdown;
        }

        public int getGetFreeNatiButtSize() {
            return getFreeNatiButtSize;
        }

        public String getGetFreeOriginPriority() {
            return getFreeOriginPriority;
        }

        public void setGetFreeOriginPriority(String getFreeOriginPriority) {
            this.getFreeOriginPriority = getFreeOriginPriority;
        }

        public int getSplashCloseCountdown() {
            return splashCloseCountdown;
        }

        public void setSplashCloseCountdown(int splashCloseCountdown) {
            this.splashCloseCountdown = splashCloseCountdown;
        }

        public String getSplashOriginPriority() {
            return splashOriginPriority;
        }

        public void setSplashOriginPriority(String splashOriginPriority) {
            this.splashOriginPriority = splashOriginPriority;
        }
    }

    public static class SDKManageInfo {
        /**
         * Defaults to false, so AdManager.isAdOpen is false and BaseExecutor.isDisabled is true
         * until setIfAdOpen(true) is called.
         */
        private boolean ifAdOpen;

        public boolean isIfAdOpen() {
            return ifAdOpen;
        }

        public void setIfAdOpen(boolean ifAdOpen) {
            this.ifAdOpen = ifAdOpen;
        }
    }
}
