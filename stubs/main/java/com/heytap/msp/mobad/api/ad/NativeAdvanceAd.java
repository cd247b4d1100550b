// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): an advanced native ad that
// is bound to the app's own views. This is a plain local fake, not the real SDK: a load with a
// non-empty position id always answers with one image-and-text ad built from that id, whose
// images are framework drawables decoded locally, so nothing touches the network.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceAd {

    private static final int ERROR_EMPTY_POS_ID = -1;
    /**
     * The only creative this stand-in serves: image and text, no video.
     */
    private static final int CREATIVE_TYPE_IMAGE_TEXT = 1;

    private final String mPackageName;
    private final String mPosId;
    private final INativeAdvanceLoadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        mPackageName = context.getPackageName();
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onAdFailed(ERROR_EMPTY_POS_ID, "posId is empty");
                    return;
                }
                List<INativeAdvanceData> list = new ArrayList<>();
                list.add(new AdvanceData(mPackageName, mPosId));
                mListener.onAdSuccess(list);
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private static class AdvanceData extends NativeAd.AdData implements INativeAdvanceData {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private INativeAdvanceInteractListener mInteractListener;
        private boolean mReleased;

        AdvanceData(String packageName, String posId) {
            super(packageName, posId);
        }

        @Override
        public int getCreativeType() {
            return CREATIVE_TYPE_IMAGE_TEXT;
        }

        @Override
        public boolean isAdValid() {
            return !mReleased;
        }

        /**
         * Makes the given views report clicks, then reports the ad as shown to the interact
         * listener set by then.
         */
        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mInteractListener.onClick();
                            }
                        });
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mInteractListener.onShow();
                }
            });
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            mInteractListener = listener;
        }

        /**
         * An image-and-text ad has no video to play.
         */
        @Override
        public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        }

        @Override
        public void release() {
            mReleased = true;
            mInteractListener = null;
            mHandler.removeCallbacksAndMessages(null);
        }

        private void post(final Runnable callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mReleased && mInteractListener != null) {
                        callback.run();
                    }
                }
            });
        }
    }
}
