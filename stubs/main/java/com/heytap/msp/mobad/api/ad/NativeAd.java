// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): a native ad whose content
// the app draws itself. This is a plain local fake, not the real SDK: a load with a non-empty
// position id always answers with one ad built from that id, whose images are framework
// drawables decoded locally, so nothing touches the network.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd {

    private static final String TAG = "NativeAd";
    private static final int ERROR_EMPTY_POS_ID = -1;

    private final String mPackageName;
    private final String mPosId;
    private final INativeAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        mPackageName = context.getPackageName();
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(NativeAdParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onAdFailed(new NativeAdError(ERROR_EMPTY_POS_ID, "posId is empty"));
                    return;
                }
                List<INativeAdData> list = new ArrayList<>();
                list.add(new AdData(mPackageName, mPosId));
                mListener.onAdSuccess(list);
            }
        });
    }

    static class AdFile implements INativeAdFile {

        private final String mUrl;

        /**
         * Names a framework drawable through the app's own package, whose resources include the
         * framework ones, so it decodes locally (the "android" package is unknown under
         * Robolectric).
         */
        AdFile(String packageName, int drawableId) {
            mUrl = "android.resource://" + packageName + "/" + drawableId;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }
    }

    static class AdData implements INativeAdData {

        private final String mPackageName;
        private final String mPosId;

        AdData(String packageName, String posId) {
            mPackageName = packageName;
            mPosId = posId;
        }

        @Override
        public String getTitle() {
            return "Ad " + mPosId;
        }

        @Override
        public String getDesc() {
            return "Sample ad for position " + mPosId;
        }

        @Override
        public String getClickBnText() {
            return "Open";
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return Collections.<INativeAdFile>singletonList(new AdFile(mPackageName, android.R.drawable.sym_def_app_icon));
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.<INativeAdFile>singletonList(new AdFile(mPackageName, android.R.drawable.ic_menu_gallery));
        }

        @Override
        public INativeAdFile getLogoFile() {
            return new AdFile(mPackageName, android.R.drawable.star_big_on);
        }

        @Override
        public boolean isAdValid() {
            return true;
        }

        @Override
        public void onAdShow(View view) {
            Log.d(TAG, "ad shown: " + mPosId);
        }

        @Override
        public void onAdClick(View view) {
            Log.d(TAG, "ad clicked: " + mPosId);
        }
    }
}
