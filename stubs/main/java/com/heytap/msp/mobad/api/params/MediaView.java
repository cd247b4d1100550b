// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the layout slot that holds
// an advanced native ad's media. This is a plain local fake, not the real SDK: a FrameLayout that
// can be declared in a layout XML file.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
