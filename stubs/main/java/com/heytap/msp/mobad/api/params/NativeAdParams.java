// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the options of a native ad
// load. This is a plain local fake, not the real SDK; the timeout is kept but nothing waits on it.
package com.heytap.msp.mobad.api.params;

public class NativeAdParams {

    private final long mFetchTimeout;

    private NativeAdParams(Builder builder) {
        mFetchTimeout = builder.mFetchTimeout;
    }

    public static class Builder {

        private long mFetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            mFetchTimeout = fetchTimeout;
            return this;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
