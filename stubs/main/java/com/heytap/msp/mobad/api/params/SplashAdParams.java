// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the options of a splash
// ad. This is a plain local fake, not the real SDK; the options are kept but not acted on.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {

    private final long mFetchTimeout;
    private final boolean mShowPreLoadPage;
    private final View mBottomArea;

    private SplashAdParams(Builder builder) {
        mFetchTimeout = builder.mFetchTimeout;
        mShowPreLoadPage = builder.mShowPreLoadPage;
        mBottomArea = builder.mBottomArea;
    }

    public static class Builder {

        private long mFetchTimeout;
        private boolean mShowPreLoadPage;
        private View mBottomArea;

        public Builder setFetchTimeout(long fetchTimeout) {
            mFetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setShowPreLoadPage(boolean showPreLoadPage) {
            mShowPreLoadPage = showPreLoadPage;
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            mBottomArea = bottomArea;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
