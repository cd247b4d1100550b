/*
 * Loads one native ad from the heytap mobad SDK, fills an inflated card layout with its title,
 * description, button text and images, and places the card in the activity's frame at a position
 * given as a string. The constructor starts the first load, onAdSuccess keeps the delivered ad in
 * mData, and show either draws it or asks for another load. A click on the card forwards the click
 * to the ad, sets isClick and reloads, so showClickAfter can redraw at the stored position.
 * Failures clear mData and schedule reloads through retryHandler with a growing delay, and show,
 * hide and click are reported through WJUtils.call_cpp_back.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;
import com.fenvabex.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import wj.utils.WJUtils;

public class OPPOFeedListAd implements INativeAdListener {

    /**
     * Ad currently held: null until onAdSuccess gets a non-empty list, and set back to null by
     * onAdFailed and onAdError; show checks it to choose between drawing and loading.
     */
    private INativeAdData mData;
    /**
     * Container width in pixels, read after layout through post; while it is still zero,
     * showFeedListData reads it again before computing the left margin.
     */
    private int frameWidth = 0;
    /**
     * Stays false when the constructor rejects the id, which turns show, hide and the SDK
     * callbacks into no-ops.
     */
    private boolean initSuccess = false;
    /**
     * Set by the card's click listener and consumed once by showClickAfter; both failure callbacks
     * clear it, so a failed reload draws nothing.
     */
    private boolean isClick = false;
    private NativeAd mNativeAd;
    /**
     * Last position passed to showFeedListData; showClickAfter draws again at this spot.
     */
    private String mPosition = "";
    /**
     * Retry schedule: attempt n waits n * RETRY_TIME ms, so 5000, 10000, up to 50000 for the
     * tenth; the eleventh call resets the count to 0 and schedules nothing.
     */
    private int MAX_RETRY_COUNT = 10;
    private long RETRY_TIME = 5000;
    private int retryCount = 0;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds this
     * object, and delayed reloads run there.
     */
    private Handler retryHandler = new Handler();
    private ViewGroup mFeedListContainer;
    private View mFeedListView;
    private ImageView mLargerImage;
    private TextView mMark;
    private ImageView mMark2;
    private TextView mAdTag;
    private TextView mDescText;
    private TextView mDownloadText;

    /**
     * act is cast to Activity, so it must be one; with an invalid id nothing is built, initSuccess
     * stays false and isClick stays false, so every public method returns early.
     */
    public OPPOFeedListAd(Context act, String id) {
        if (!Validator.isIdValid(id)) {
            LogUtils.D("id is empty");
            return;
        }
        mFeedListContainer = AdUtils.getActivityViewFrame((Activity) act);
        // Posted so the width is read after the first layout pass, when getWidth no longer returns
        // 0.
        mFeedListContainer.post(new Runnable() {
            @Override
            public void run() {
                frameWidth = mFeedListContainer.getWidth();
            }
        });
        // This object is the listener, so load results arrive in onAdSuccess, onAdFailed or
        // onAdError.
        mNativeAd = new NativeAd(act, id, this);
        mNativeAd.loadAd();
        // Set only after mNativeAd exists, so the initSuccess guards never reach a null mNativeAd.
        initSuccess = true;

        // Inflated without a parent; showFeedListData supplies the RelativeLayout params before
        // adding it.
        mFeedListView = LayoutInflater.from(act).inflate(R.layout.layout_oppo_feed_list, null);
        mLargerImage = mFeedListView.findViewById(R.id.im_larger_image);
        mMark = mFeedListView.findViewById(R.id.tv_ad_mark);
        mMark2 = mFeedListView.findViewById(R.id.ima_ad_mark);
        mAdTag = mFeedListView.findViewById(R.id.tv_ad_tag);
        mDescText = mFeedListView.findViewById(R.id.tv_desc);
        mDownloadText = mFeedListView.findViewById(R.id.tv_button);

    }

    /**
     * When no ad is held this only starts a load and does not store the position, so the caller
     * must call show again once onAdSuccess has run.
     */
    public void show(String position) {
        if (!initSuccess) return;
        if (this.mData != null) {
            showFeedListData(position);
        } else {
            mNativeAd.loadAd();
        }
    }

    /**
     * Draws whatever mData holds at the moment of the call; if the reload started by the click has
     * finished, that is the new ad.
     */
    public void showClickAfter() {
        if (!isClick) {
            return;
        }
        isClick = false;
        if (mPosition.isEmpty()) {
            LogUtils.E("position is empty.");
            return;
        }
        showFeedListData(mPosition);
    }

    /**
     * Requires mData to be non-null and position to hold four numeric parts split by "|||"; fewer
     * parts throw ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
     */
    private void showFeedListData(String position) {
        LogUtils.D("feed list show");
        this.mPosition = position;
        String image = null;
        if (mData.getIconFiles() != null && !mData.getIconFiles().isEmpty()) {
            image = mData.getIconFiles().get(0).getUrl();
        }
        INativeAdFile logoImage = null;
        // A logo URL, when present, replaces the icon URL chosen above.
        if (mData.getLogoFile() != null) {
            logoImage = mData.getLogoFile();
            image = logoImage.getUrl();
        }
        INativeAdFile largerImage = null;
        String imageStr = null;
        if (mData.getImgFiles() != null && !mData.getImgFiles().isEmpty()) {
            largerImage = mData.getImgFiles().get(0);
            imageStr = largerImage.getUrl();
        }
        String title = mData.getTitle();
        String desc = mData.getDesc();
        String btnTxt = mData.getClickBnText();

        mMark.setText(title);
        mAdTag.setText("广告");
        mDescText.setText(desc);
        mDownloadText.setText(btnTxt);
        if (TextUtils.isEmpty(imageStr)) {
            ToastUtils.show("image path is empty");
        }
        Picasso.get().load(imageStr).fit().into(mLargerImage);
        // Small mark: the icon or logo image if a URL exists, else the title as text, else both
        // hidden.
        if (!TextUtils.isEmpty(image)) {
            mMark.setVisibility(View.GONE);
            mMark2.setVisibility(View.VISIBLE);
            Picasso.get().load(image).fit().into(mMark2);
        } else if (!TextUtils.isEmpty(title)) {
            mMark2.setVisibility(View.GONE);
            mMark.setVisibility(View.VISIBLE);
            mMark.setText(title);
        } else {
            mMark.setVisibility(View.GONE);
            mMark2.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = ActivityUtils.getScreenMetrics();

        // position format: "x|||y|||width|||height"
        String[] parts = position.split("\\|\\|\\|");
        float x = Float.valueOf(parts[0]);
        float y = Float.valueOf(parts[1]);
        double w = Float.valueOf(parts[2]);
        double h = Float.valueOf(parts[3]);
        // Adding 0.4 before truncating rounds up only fractions of 0.6 or more: 300.7 gives 301,
        // 300.5 gives 300.
        int width = (int) (w+0.4);// 精度误差
        int height = (int) (h+.4);
        if(frameWidth == 0) frameWidth = mFeedListContainer.getWidth();
        // x is the card's centre as a fraction of the container width: frameWidth 1080, x 0.5,
        // width 300 gives 540 - 150 = 390.
        int leftMargin = (int) (frameWidth * x - width / 2.0f);
        // y is measured up from the bottom, because the view is aligned to the parent bottom and
        // this becomes the bottom margin. Example: heightPixels 1920, y 0.1, height 200 gives 192 -
        // 100 = 92.
        int bottomMargin = (int) (metrics.heightPixels * y - height / 2.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        // ALIGN_PARENT_START is added only on API 17 and later.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
        mFeedListView.setLayoutParams(layoutParams);
        // The old view is removed first because addView rejects a view that already has a parent,
        // so a second show moves it.
        mFeedListContainer.removeView(mFeedListView);
        mFeedListContainer.addView(mFeedListView);

        // Reports the exposure to the SDK with the view that is now on screen.
        mData.onAdShow(mFeedListView);
        // The click goes to the ad on screen, even after a failed reload has cleared mData.
        final INativeAdData data = mData;
        mFeedListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onAdClick(v);
                LogUtils.D("refresh feed list.");
                isClick = true;
                // Reload started here lets a later showClickAfter draw a new ad at the same place.
                mNativeAd.loadAd();

                WJUtils.call_cpp_back(0, "6", 122);
            }
        });
        LogUtils.D("feed list ad show success.");
        WJUtils.call_cpp_back(0, "", 141);
    }

    /**
     * Acts only when the card is attached; it then reports the hide and preloads the next ad so a
     * later show has data.
     */
    public void hide(){
        if (!initSuccess) return;
        if (mFeedListContainer.indexOfChild(mFeedListView) != -1) {
            mFeedListContainer.removeView(mFeedListView);
            WJUtils.call_cpp_back(0,"", 142);
            LogUtils.D("close feed list load ads");
            mNativeAd.loadAd();
        }
    }

    /**
     * Offline calls return before counting, so they use none of the ten attempts.
     */
    private void retry() {
        if (!NetworkUtils.isInternetConnected()) return;
        retryCount++;
        if (retryCount > MAX_RETRY_COUNT) {
            retryCount = 0;
            return;
        }
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNativeAd.loadAd();
            }
        }, retryCount * RETRY_TIME);
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        if (!initSuccess) return;
        if (!list.isEmpty()) {
            mData = list.get(0);
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        if (!initSuccess) return;
        this.isClick = false;
        this.mData = null;
        LogUtils.D("onAdFailed：code = " + nativeAdError.code + ", msg = " + nativeAdError.msg);
        retry();
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
        if (!initSuccess) return;
        this.isClick = false;
        this.mData = null;
        LogUtils.E("NativeAdError." + nativeAdError);
        retry();
    }
}
