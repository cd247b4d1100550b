// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): one image file of a native
// ad. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {

    String getUrl();
}
