// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the options of a load. This
// is a plain local fake, not the real SDK: it loads at once, so the fetch timeout is not used.
package com.heytap.msp.mobad.api.params;

public class NativeAdParams {

    public static class Builder {

        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public NativeAdParams build() {
            return new NativeAdParams();
        }
    }
}
