/*
 * Splash activity that makes the OPPO ad SDK wait for the phone-state and storage permissions,
 * then picks a splash ad by the channel's configured priority. onCreate calls requetPermission.
 * When both permissions are held, it initialises the SDK and runs createSplash; otherwise it
 * requests them, and onRequestPermissionsResult or, after a trip to the system settings,
 * onActivityResult re-enters that path. createSplash shows the SDK full-screen ad or the native
 * full-screen ad, or skips straight to the next activity, and the SDK ad falls back to the native
 * one when it fails. Every ad event is forwarded to track for reporting.
 */
package com.fenvabex.liboppoads;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.push.HeytapPushManager;
import com.fenvabex.fm.ads.BaseSplashAdActivity;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.IntentUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.LogUtils;

public class OPPOSplashActivity extends BaseSplashAdActivity {

    /**
     * Request code for the app-details settings screen; onActivityResult matches it to re-check
     * permissions when the user returns.
     */
    private static final int NOT_NOTICE = 2;
    /**
     * True only when the static block finds the push class on the classpath; gates the
     * notification permission request in onResume.
     */
    private static boolean supportPush = false;

    /**
     * Requested together with request code 1; onRequestPermissionsResult relies on the results
     * following the order of this array.
     */
    private static String[] OPPO_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    static {
        try {
            // Loads the class by name so that a missing push library is caught here, not when
            // onResume touches HeytapPushManager.
            Class.forName("com.heytap.msp.push.HeytapPushManager");
            supportPush = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected AdParamInfo buildDefaultParam() {
        // Defaults: splash origin "SDK", a 5-second close countdown and ads switched on.
        AdParamInfo paramInfo = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setSplashCloseCountdown(5);
        channelManageInfo.setSplashOriginPriority("SDK");

        AdParamInfo.SDKManageInfo manageInfo = new AdParamInfo.SDKManageInfo();
        manageInfo.setIfAdOpen(true);
        paramInfo.setSdkManageInfo(manageInfo);
        paramInfo.setChannelManageInfo(channelManageInfo);
        return paramInfo;
    }

    public void initOPPOAd() {
        InitParams initParams = new InitParams.Builder()
                .build();
        // Success and failure are only logged; callers run createSplash right after this without
        // waiting for the result.
        MobAdManager.getInstance().init(this, OPPOIds.APPID, initParams, new IInitListener() {
            @Override
            public void onSuccess() {
                LogUtils.D("oppo init success");
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.D("oppo init failed = " + reason);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (supportPush) {
            // Runs on every resume, not just the first.
            HeytapPushManager.requestNotificationPermission();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // On API 28 and above, lets the window draw into the short-edge display cutout so the
        // splash fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        requetPermission();
    }

    private void requetPermission() {
        // Both permissions must be granted to start the ads here; if either is missing, both are
        // requested again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initOPPOAd();
            createSplash();
        } else {
            //申请权限， 其中1为requestCode
            ActivityCompat.requestPermissions(this, OPPO_PERMISSIONS, 1);
            LogUtils.D("requetPermission...");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Init and splash run from this callback only when every entry of OPPO_PERMISSIONS is
        // granted: the first refused one shows a single dialog and ends the loop.
        if(requestCode == 1){
            //动态申请权限回调
            for (int i = 0; i < permissions.length; i++) {
                // The last-slot check compares against OPPO_PERMISSIONS.length. Example: results
                // [GRANTED, GRANTED] start the ads at i = 1, while [DENIED, GRANTED] opens a
                // dialog at i = 0 and stops. An empty result array, as after an interrupted
                // request, does nothing.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                    if (i == OPPO_PERMISSIONS.length - 1) {
                        initOPPOAd();
                        createSplash();
                    }
                } else {
                    // 判断权限拒绝时是否显示弹框标志，true表示显示，false表示禁用权限或勾选“不再提醒”
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {//选择禁止权限
                        // The permission is permanently denied, so the dialog can only send the
                        // user to the app-details settings page.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.permission_rationale_title).setMessage(R.string.oppo_dialog_rationale_setting_msg)
                                .setPositiveButton(R.string.game_api_go_to_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mDialog != null && mDialog.isShowing()) {
                                            mDialog.dismiss();
                                        }
                                        //进入手机设置界面
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        // Started for a result so that returning from settings
                                        // reaches onActivityResult with NOT_NOTICE.
                                        startActivityForResult(intent, NOT_NOTICE);
                                    }
                                })
                                .setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling closes the splash without initialising the
                                        // SDK or showing an ad.
                                        finish();
                                    }
                                });
                        mDialog = builder.create();
                        // Touches outside the dialog do not dismiss it, so the user must pick
                        // settings or cancel.
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    } else {
                        // Rationale case: the positive button runs the system request again with
                        // code 1, which leads back into this callback.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.permission_rationale_title).setMessage(R.string.oppo_dialog_rationale_setting_msg)
                                .setPositiveButton(R.string.game_api_go_to_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        ActivityCompat.requestPermissions(OPPOSplashActivity.this, OPPO_PERMISSIONS, 1);
                                    }
                                })
                                .setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                    // Stops at the first refused permission, so at most one dialog opens per
                    // callback.
                    break;
                }
            }
        }
    }

    private AlertDialog alertDialog;

    private AlertDialog mDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings re-checks both permissions, which either starts the ads or
        // requests them again.
        if (requestCode == NOT_NOTICE) {
            //跳转到设置页面再返回
            requetPermission();
        }
    }


    private void createSplash() {
        // adManager comes from the base activity. The string selects the splash kind, and any
        // unrecognised value skips the ad.
        String origin = adManager.getChannelManageInfo().getSplashOriginPriority();
        switch (origin) {
            case "SDK":
                createAndShowSDKSplash();
                break;

            case "NATIVE":
                createAndShowNativeSplash();
                break;

            case "API":
                createAndShowAPISplash();
                break;

            default:
                IntentUtils.getsInstance().jumpSplashNextAct(this);
                break;
        }
    }


    /**
     * next
     */
    private void createAndShowAPISplash() {
       // The API origin shows no ad and moves straight on.
       IntentUtils.getsInstance().jumpSplashNextAct(this);

    }

    /**
     * native splash
     */
    private void createAndShowNativeSplash() {
        // Native full-screen splash: a close, a failed load or a playback error all move on
        // through next(), after the channel's close countdown is passed in through ISplash.
        BaseAdsImp adsImp = new OPPONatFullScreenAd(this);
        adsImp.setPosId(OPPOIds.NAT_SPLASH);
        adsImp.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum ee) {
                track(ee, behavior.position());
                if (ee == EventEnum.CLOSE || ee == EventEnum.LOAD_FAILED || ee == EventEnum.EXPOSURE_ERROR) {
                    next();
                }
            }
        });

        ((ISplash) adsImp).countdown(adManager.getChannelManageInfo().getSplashCloseCountdown());
        adsImp.onCreate();
        adsImp.show();
    }

    /**
     * sdk splash
     */
    private void createAndShowSDKSplash() {
        // SDK splash: a failed load or a playback error falls back to the native splash instead of
        // leaving, while a close moves on through next().
        BaseAdsImp adsImp = new OPPOGenFullScreenAd(this);
        adsImp.setPosId(OPPOIds.GEN_SPLASH);
        adsImp.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum ee) {
                track(ee, behavior.position());
                if (ee == EventEnum.LOAD_FAILED || ee == EventEnum.EXPOSURE_ERROR) {
                    createAndShowNativeSplash();
                } else if (ee == EventEnum.CLOSE) {
                    next();
                }
            }
        });
        adsImp.onCreate();
        adsImp.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void configScreenOrientation() {
        // Locks the orientation to the value from BuildConfigUtils.
        setRequestedOrientation(BuildConfigUtils.getScreenOrientation());
    }

    /**
     * Maps ad events to tracking names tagged with the position string: LOAD to "get",
     * LOAD_SUCCESS to "buffer", EXPOSURE to "show" and CLICK to "click". All other events are not
     * reported.
     */
    void track(EventEnum ee, PositionEnum pe){
        switch (ee) {
            case LOAD:
                FenvabexTracking.trackOuterAdEvent("get", pe.str);
                break;
            case LOAD_SUCCESS:
                FenvabexTracking.trackOuterAdEvent("buffer", pe.str);
                break;

            case EXPOSURE:
                FenvabexTracking.trackOuterAdEvent("show", pe.str);
                break;

            case CLICK:
                FenvabexTracking.trackOuterAdEvent("click", pe.str);
                break;

            default:
                break;
        }
    }

}
