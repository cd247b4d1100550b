// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the content of one advanced
// native ad, which is bound to the app's own views. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

public interface INativeAdvanceData {

    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getIconFiles();

    INativeAdFile getLogoFile();

    int getCreativeType();

    boolean isAdValid();

    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void release();
}
