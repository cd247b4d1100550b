package wj.utils;

import android.app.Activity;

/**
 * What the game's activity offers this library: its activity, its engine kind, and the two calls
 * into the engine that WJUtils needs.
 */
public interface WJUtilsInterface {
    Activity getActivity();

    boolean isUnity();

    /**
     * Hands a result to the engine.
     */
    void call_cpp_back(int code, String param, int msgId);

    boolean nativeIsV2();
}
