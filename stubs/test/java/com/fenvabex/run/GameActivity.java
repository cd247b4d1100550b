// Stand-in for the game engine's activity: it starts the OPPO adapter, forwards the lifecycle to
// it, and records every result the adapter hands back to the engine so a run or a test can read
// them.
package com.fenvabex.run;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fenvabex.liboppogame.WJUtilsOppo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wj.utils.WJUtilsInterface;

public class GameActivity extends Activity implements WJUtilsInterface {

    private static final String TAG = "GameActivity";

    /** What isUnity() answers. */
    public static boolean unity = false;

    /** What nativeIsV2() answers. */
    public static boolean v2 = true;

    /** Every call_cpp_back, in order, as msgId + ":" + param. */
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    private WJUtilsOppo wjUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wjUtils = new WJUtilsOppo();
        wjUtils.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wjUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wjUtils.onResume();
    }

    @Override
    protected void onPause() {
        wjUtils.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        wjUtils.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        wjUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isUnity() {
        return unity;
    }

    @Override
    public void call_cpp_back(int code, String param, int msgId) {
        Log.i(TAG, "call_cpp_back code=" + code + " param=" + param + " msgId=" + msgId);
        callbacks.add(msgId + ":" + param);
    }

    @Override
    public boolean nativeIsV2() {
        return v2;
    }
}
