// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the answer to
// MobAdManager.init. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {

    void onSuccess();

    void onFailed(String reason);
}
