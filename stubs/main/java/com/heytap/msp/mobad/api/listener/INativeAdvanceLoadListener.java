// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the advanced native ad
// load callbacks. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public interface INativeAdvanceLoadListener {

    void onAdSuccess(List<INativeAdvanceData> list);

    void onAdFailed(int code, String msg);
}
