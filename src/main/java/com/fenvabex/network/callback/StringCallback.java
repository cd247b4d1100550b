package com.fenvabex.network.callback;

/** Receives a request's response body, or why it failed, on the main thread. */
public interface StringCallback {

    void onSuccess(String result);

    void onFailure(Throwable throwable);
}
