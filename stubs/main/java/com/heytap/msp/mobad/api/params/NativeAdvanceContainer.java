// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the layout that wraps the
// views of an advanced native ad. This is a plain local fake, not the real SDK: a RelativeLayout
// that can be declared in a layout XML file.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NativeAdvanceContainer extends RelativeLayout {

    public NativeAdvanceContainer(Context context) {
        super(context);
    }

    public NativeAdvanceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
