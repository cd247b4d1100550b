/*
 * Builds a native interstitial video ad view from a layout and lets callers fill it through
 * chained setters. Each setter selects its view with one AQuery instance bound to the ad
 * container. Callers attach the public root and media views themselves, since the layout is
 * inflated without a parent. Closing runs in two stages: setCountDownTimes creates both timers,
 * then startCountDown hides the close label. When the first timer ends the label reappears and the
 * second timer reports the seconds left to an AdCountDownListener. destroy cancels both timers and
 * empties the root.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class OppoNatVideoView {

    /**
     * Public so the caller can register the ad SDK's media and container views and place the root
     * in its own hierarchy.
     */
    public MediaView mediaContainer;
    public NativeAdvanceContainer mNativeFrame;
    public RelativeLayout self;
    public TextView btnText;

    private TextView mClose;
    private Activity mContext;
    /**
     * The first timer covers the span with the close label hidden; the second starts when it ends
     * and drives the listener's ticks.
     */
    private CountDownTimer mShowCountDownTimer, mCountDownTimer;
    private AdCountDownListener mAdCountDownListener;

    private AQuery mQuery;

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;

    private TextView mTag;
    private ImageView ivAdTag;

    public OppoNatVideoView(Activity context, PositionEnum position) {
        this.mContext = context;
        initView(context);
    }

    private void initView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ScreenUtils.getActivityScreenOrientation(context);

        // Inflated with a null parent and attachToRoot false, so nothing is shown until the caller
        // adds self to a view group.
        View rootView = inflater.inflate(R.layout.layout_oppo_native_inter_video, null, false);
        self = rootView.findViewById(R.id.root);
        mClose = rootView.findViewById(R.id.tv_close);

        mTitle = rootView.findViewById(R.id.tv_native_title);
        mDesc = rootView.findViewById(R.id.tv_native_desc);
        mIcon = rootView.findViewById(R.id.iv_native_icon);
        mTag = rootView.findViewById(R.id.tv_tag);
        ivAdTag = rootView.findViewById(R.id.iv_ad_tag);

        btnText = rootView.findViewById(R.id.btn_text);
        mNativeFrame = rootView.findViewById(R.id.native_advance_container);
        // Looked up inside the container rather than the root, so the media view must sit within
        // native_advance_container in the layout.
        mediaContainer = mNativeFrame.findViewById(R.id.video_container);

        // Every setter below reuses this one AQuery, reselecting its target with id(view) before
        // each action.
        mQuery = new AQuery(mNativeFrame);

        mTag.setText(R.string.native_tag_view_ad);

    }

    public AQuery close() {
        return mQuery.id(mClose);
    }

    /**
     * The new params replace the close label's current ones; the label is then reselected so the
     * caller can keep chaining.
     */
    public AQuery close(FrameLayout.LayoutParams params) {
        mQuery.id(mClose).getView().setLayoutParams(params);
        return mQuery.id(mClose);
    }

    public OppoNatVideoView icon(String url) {
        // Loading the icon also makes the whole ad container visible.
        mQuery.id(mNativeFrame).visible();
        Picasso.get().load(url).into(mIcon);
        return this;
    }

    public OppoNatVideoView title(String title) {
        mQuery.id(mTitle).text(title);
        return this;
    }

    public OppoNatVideoView des(String desc) {
        mQuery.id(mDesc).text(desc);
        return this;
    }

    public OppoNatVideoView clickButton(String buttonText) {
        // 设置button标题
        mQuery.id(btnText).text(buttonText);
        return this;
    }

    public OppoNatVideoView clickButton(int buttonText) {
        // 设置button标题
        mQuery.id(btnText).text(buttonText);
        return this;
    }

    public OppoNatVideoView click(View.OnClickListener onClickListener) {
        // 给广告容器设置点击监听
        mQuery.id(mNativeFrame).clicked(onClickListener);
        return this;
    }

    public OppoNatVideoView logo(String url) {

        Picasso.get().load(url).into(ivAdTag);
        return this;
    }

    public void show() {
        mQuery.id(self).visible();

        LogUtils.E("show nat inter");
    }

    public TextView getClose() {
        return mClose;
    }

    public void setOnCloseLisenter(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    /**
     * Must run before startCountDown, which starts a timer created here.
     */
    public void setCountDownTimes(int showTime, int countDownTimes) {
        initTimer(showTime, countDownTimes);
    }

    public void startCountDown(AdCountDownListener listener) {
        this.mAdCountDownListener = listener;
        mClose.setVisibility(View.GONE);
        mShowCountDownTimer.start();
    }

    /**
     * Both values are seconds, turned into milliseconds with a one-second tick. For showTime 3 and
     * countDownTimes 5 the close label stays hidden for 3 s, then ticks report the whole seconds
     * left out of 5 before onFinish.
     */
    private void initTimer(int showTime, int countDownTimes) {
        mShowCountDownTimer = new CountDownTimer(showTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The listener is only set by startCountDown, so both timers check it for null
                // before calling it.
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onCountDownStart();
                }
                mClose.setVisibility(View.VISIBLE);
                mCountDownTimer.start();
            }
        };

        mCountDownTimer = new CountDownTimer(countDownTimes * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4700 ms remaining reports 4.
                int seconds = (int) (millisUntilFinished / 1000);
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onTick(seconds);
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

    /**
     * The null checks let this run even if setCountDownTimes was never called; removing the root's
     * children detaches the inflated content.
     */
    public void destroy() {
        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (self != null) {
            self.removeAllViews();
        }
    }

    public interface AdCountDownListener {
        void onCountDownStart();

        void onTick(int count);

        void onFinish();
    }
}
