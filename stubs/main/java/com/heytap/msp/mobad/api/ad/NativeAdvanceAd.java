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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAdvanceAd {

    private static final int ERROR_EMPTY_POS_ID = -1;
    private static final int ERROR_NO_VIEW = -2;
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

    private static class AdFile implements INativeAdFile {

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

    private static class AdvanceData implements INativeAdvanceData {

        private final String mPackageName;
        private final String mPosId;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<View> mClickViews = new ArrayList<>();
        private INativeAdvanceInteractListener mInteractListener;
        private boolean mReleased;

        private final View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mReleased && mInteractListener != null) {
                            mInteractListener.onClick();
                        }
                    }
                });
            }
        };

        AdvanceData(String packageName, String posId) {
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
        public INativeAdFile getLogoFile() {
            return new AdFile(mPackageName, android.R.drawable.star_big_on);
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
            if (mReleased) {
                return;
            }
            if (container == null) {
                postError(ERROR_NO_VIEW, "container is null");
                return;
            }
            unbindClickViews();
            if (clickViews != null) {
                for (View view : clickViews) {
                    if (view != null) {
                        view.setOnClickListener(mClickListener);
                        mClickViews.add(view);
                    }
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mReleased && mInteractListener != null) {
                        mInteractListener.onShow();
                    }
                }
            });
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            mInteractListener = listener;
        }

        /**
         * Puts the ad image into the media view; with no video it "plays" through at once.
         */
        @Override
        public void bindMediaView(Context context, MediaView mediaView, final INativeAdvanceMediaListener listener) {
            if (mReleased) {
                return;
            }
            if (mediaView == null) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVideoPlayError(ERROR_NO_VIEW, "mediaView is null");
                        }
                    });
                }
                return;
            }
            ImageView image = new ImageView(context);
            image.setImageResource(android.R.drawable.ic_menu_gallery);
            mediaView.removeAllViews();
            mediaView.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mReleased) {
                            listener.onVideoPlayStart();
                            listener.onVideoPlayComplete();
                        }
                    }
                });
            }
        }

        @Override
        public void release() {
            mReleased = true;
            mInteractListener = null;
            unbindClickViews();
            mHandler.removeCallbacksAndMessages(null);
        }

        private void unbindClickViews() {
            for (View view : mClickViews) {
                view.setOnClickListener(null);
            }
            mClickViews.clear();
        }

        private void postError(final int code, final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mReleased && mInteractListener != null) {
                        mInteractListener.onError(code, msg);
                    }
                }
            });
        }
    }
}
