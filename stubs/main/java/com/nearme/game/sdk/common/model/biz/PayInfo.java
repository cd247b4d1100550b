// Stand-in for the game center SDK's payment request (package com.nearme.game.sdk.common.model.biz):
// the order number, an attach string, the amount in fen and the texts shown on the pay screen.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String mOrder;
    private final String mAttach;
    private int mAmount;
    private String mProductName;
    private String mProductDesc;
    private String mCallbackUrl;

    public PayInfo(String order, String attach, int amount) {
        mOrder = order;
        mAttach = attach;
        mAmount = amount;
    }

    public String getOrder() {
        return mOrder;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        mCallbackUrl = callbackUrl;
    }
}
