// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the native ad load
// callbacks. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeAdListener {

    void onAdSuccess(List<INativeAdData> list);

    void onAdFailed(NativeAdError error);

    void onAdError(NativeAdError error, INativeAdData data);
}
