/*
 * Base for one ad slot: it tracks the slot's id, listeners, loaded flag and shown view. Subclasses
 * report progress through event(), which updates the loaded flag and then tells every listener.
 * Views are displayed with showAdByDisplayer, which lays them full-size into the frame from
 * AdUtils over the activity content, and removed with closeAdByDisplayer. All instances share one
 * main-looper Handler.
 */
package com.fenvabex.fm.ads.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad slot: its id, its listeners, and its state. Loaded after LOAD_SUCCESS until START,
 * LOAD_FAILED or DESTROY; shown between showAdByDisplayer and closeAdByDisplayer.
 */
public abstract class BaseAdsImp implements IBehavior {
    /**
     * Static, so every ad slot posts to the same main-thread handler.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity mHostActivity;
    private final List<IEventListener> mListeners = new ArrayList<>();
    private String mPosId;
    private boolean mLoaded;
    private View mShownView;
    private int mCloseIconSize;
    private boolean mRewardAd;

    public BaseAdsImp(Activity activity) {
        mHostActivity = activity;
    }

    public String getPosId() {
        return mPosId;
    }

    public void setPosId(String posId) {
        mPosId = posId;
    }

    public Activity getHostActivity() {
        return mHostActivity;
    }

    public void addAdEventListener(IEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * LOAD_SUCCESS sets the loaded flag and START, LOAD_FAILED and DESTROY clear it; other events
     * such as CLOSE leave it as it was.
     */
    protected void event(EventEnum event) {
        if (event == EventEnum.LOAD_SUCCESS) {
            mLoaded = true;
        } else if (event == EventEnum.START || event == EventEnum.LOAD_FAILED || event == EventEnum.DESTROY) {
            mLoaded = false;
        }
        // Iterates over a copy, so a listener that adds a listener during its callback causes no
        // ConcurrentModificationException.
        for (IEventListener listener : new ArrayList<>(mListeners)) {
            listener.onEvent(this, event);
        }
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean isAdShown() {
        return mShownView != null;
    }

    /**
     * Puts the view over the game.
     */
    protected void showAdByDisplayer(View view) {
        // Removes this slot's current view first, so at most one of its views sits in the frame.
        closeAdByDisplayer();
        // A view still attached to another parent must be detached, because addView throws if the
        // child already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        getRootViewGroup().addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShownView = view;
    }

    protected void closeAdByDisplayer() {
        if (mShownView != null) {
            getRootViewGroup().removeView(mShownView);
            mShownView = null;
        }
    }

    /**
     * The RelativeLayout laid over the activity's content.
     */
    protected ViewGroup getRootViewGroup() {
        return AdUtils.getActivityViewFrame(mHostActivity);
    }

    protected Handler getHandler() {
        return HANDLER;
    }

    public int getCloseIconSize() {
        return mCloseIconSize;
    }

    public void setCloseIconSize(int closeIconSize) {
        mCloseIconSize = closeIconSize;
    }

    public void setRewardAd(boolean rewardAd) {
        mRewardAd = rewardAd;
    }

    /**
     * The game's banner place, from BaseExecutor.param: "top" puts it at the top, else the bottom.
     */
    protected boolean bannerIsTop() {
        // A null place or any text other than "top", in any letter case, means bottom.
        return "top".equalsIgnoreCase(BaseExecutor.sBannerPlace);
    }

    public String getAdWH() {
        return "{0,0}";
    }

    public void close() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public abstract void load();

    public abstract boolean show();
}
