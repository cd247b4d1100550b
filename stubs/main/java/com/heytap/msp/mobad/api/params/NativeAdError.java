// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the error of a failed
// native ad load. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.params;

public class NativeAdError {

    public int code;
    public String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ", msg='" + msg + "'}";
    }
}
