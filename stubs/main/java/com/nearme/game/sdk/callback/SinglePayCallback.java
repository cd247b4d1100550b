// Stand-in for the game center SDK's payment callback (package com.nearme.game.sdk.callback): the
// result callback plus the carrier-billing notice.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback {
    void onCallCarrierPay(PayInfo payInfo, boolean isCallSuccess);
}
