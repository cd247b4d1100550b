// Stand-in for the game center SDK's result callback (package com.nearme.game.sdk.callback): one
// answer per call, a message on success or a message and a code on failure.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
