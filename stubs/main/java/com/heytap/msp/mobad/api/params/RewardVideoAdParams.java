// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the options of a rewarded
// video load. This is a plain local fake, not the real SDK; the timeout is kept but nothing waits
// on it.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {

    private final long mFetchTimeout;

    private RewardVideoAdParams(Builder builder) {
        mFetchTimeout = builder.mFetchTimeout;
    }

    public static class Builder {

        private long mFetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            mFetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
