// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the options of a splash
// ad. This is a plain local fake, not the real SDK: it draws nothing and answers at once, so the
// options are not used.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {

    public static class Builder {

        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public Builder setShowPreLoadPage(boolean showPreLoadPage) {
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams();
        }
    }
}
