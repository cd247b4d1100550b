/*
 * Builds and controls the view for a native interstitial ad. The constructor inflates the layout
 * and keeps its child views, and callers fill them through fluent setters, most of which go
 * through one AQuery bound to the native frame. Visibility is toggled on the root and on the
 * native frame separately, so a failed request can hide the ad content while the root stays shown.
 * Closing is timed by two chained countdowns: setCountDownTimes must run before startCountDown,
 * which hides the close button, waits out the show period, reveals it and then counts down the
 * close period to an AdCountDownListener.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class OppoNatInterView {

    private Activity mContext;
    private AQuery mQuery;

    private TextView mTitle;
    private TextView mDesc;
    private ImageView mIcon;
    private ImageView mImage;
    private TextView mTag;

    private ViewGroup mNativeFrame;


    private TextView mClose;
    private CountDownTimer mShowCountDownTimer, mCountDownTimer;

    /**
     * Public so the caller can place it; it is inflated with no parent, so nothing here attaches
     * it to a hierarchy.
     */
    public RelativeLayout self;

    public OppoNatInterView(Activity ctx, PositionEnum pe){

        mContext = ctx;
        initView(ctx);


    }

    private void initView(Activity c){

        LayoutInflater inflater = LayoutInflater.from(c);
        ScreenUtils.getActivityScreenOrientation(c);
        View view = inflater.inflate(R.layout.layout_oppo_native_inter, null, false);

        self = view.findViewById(R.id.root);

        mClose = view.findViewById(R.id.tv_close);

        mTitle = view.findViewById(R.id.tv_native_title);
        mDesc = view.findViewById(R.id.tv_native_desc);
        mIcon = view.findViewById(R.id.iv_native_icon);
        mImage = view.findViewById(R.id.iv_ad_img);

        mTag = view.findViewById(R.id.tv_tag);

        mNativeFrame = view.findViewById(R.id.frame_native_root);
        // The AQuery is rooted at the native frame, but every call below passes a View to id(),
        // which targets that view directly.
        mQuery = new AQuery(mNativeFrame);
    }

    public AQuery close(){
        return mQuery.id(mClose);
    }

    public AQuery close(FrameLayout.LayoutParams lp){
        mQuery.id(mClose).getView().setLayoutParams(lp);
        return mQuery.id(mClose);
    }


    public AQuery tag(){
        return mQuery.id(mTag);
    }

    public OppoNatInterView icon(String url){
        // Loading an icon also makes the native frame visible, just as adRequestSuccess does.
        mQuery.id(mNativeFrame).visible();
        Picasso.get().load(url).into(mIcon);
        return this;
    }

    public OppoNatInterView image(String url){
        mQuery.id(mImage).image(url);
        return this;
    }

    public OppoNatInterView title(String title){
        mQuery.id(mTitle).text(title);
        return this;
    }

    public OppoNatInterView des(String des){
        mQuery.id(mDesc).text(des);
        return this;
    }

    public OppoNatInterView click(View.OnClickListener clickListener){
        mQuery.id(mNativeFrame).clicked(clickListener);
        return this;
    }

    public OppoNatInterView clickButton(int text){
        return this;
    }

    public OppoNatInterView clickButton(String text){
        return this;
    }

    public OppoNatInterView logo(Bitmap logo){
        // The ad logo is drawn as the background of the tag view.
        tag().getView().setBackground(new BitmapDrawable(mContext.getResources(), logo));
        return this;
    }

    public void show(){
        mQuery.id(self).visible();
        LogUtils.E("show nat inter");
    }

    public void hide(){
        mQuery.id(self).gone();
    }

    public void adRequestSuccess() {
        mQuery.id(mNativeFrame).visible();
    }

    public void adRequestFailed() {
        mQuery.id(mNativeFrame).gone();
    }

    public TextView getClose() {
        return mClose;
    }

    public void setOnCloseLisenter(View.OnClickListener closeLisenter) {
        mClose.setOnClickListener(closeLisenter);
    }

    public void setCountDownTimes(int showSec, int closeSec) {
        initTimer(showSec, closeSec);
    }

    private AdCountDownListener mAdCountDownListener;

    public void startCountDown(AdCountDownListener adCountDownListener) {
        mAdCountDownListener = adCountDownListener;
        mClose.setVisibility(View.GONE);
        // setCountDownTimes must have run first, since it creates the timer started here.
        mShowCountDownTimer.start();
    }

    // first timer hides the close button, the second counts down once it is shown
    private void initTimer(int showSecond, int closeSecond) {
        // Both timers tick every 1000 ms. The seconds are widened to long before multiplying, so
        // large values do not overflow int.
        mShowCountDownTimer = new CountDownTimer(showSecond * 1000L, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onCountDownStart();
                }
                mClose.setVisibility(View.VISIBLE);
                // The close countdown starts only when the show period ends, which chains the two
                // timers.
                mCountDownTimer.start();
            }
        };

        mCountDownTimer = new CountDownTimer(closeSecond * 1000L, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 4999 ms remaining reports 4 seconds.
                int second = (int) (l / 1000);
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onTick(second);
                }
            }

            @Override
            public void onFinish() {
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onFinish();
                }
            }
        };
    }

    public interface AdCountDownListener{
        void onCountDownStart();
        void onTick(int second);
        void onFinish();
    }

    public void destroy() {

        // Cancelling both timers stops pending callbacks from changing mClose or calling the
        // listener after teardown; the root's children are removed afterwards.
        if(mShowCountDownTimer != null){
            mShowCountDownTimer.cancel();
        }

        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        if(self != null){
            self.removeAllViews();
        }
    }

}
