// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the options passed to
// MobAdManager.init. This is a plain local fake, not the real SDK; it carries no options.
package com.heytap.msp.mobad.api;

public class InitParams {

    private InitParams() {
    }

    public static class Builder {

        public InitParams build() {
            return new InitParams();
        }
    }
}
