// Stand-in for the outside ad SDK (package com.heytap.msp.mobad.api): the rewarded video
// callbacks. This is a plain local fake, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener extends IBaseAdListener {

    void onAdSuccess();

    void onAdClick(long position);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long position);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... data);
}
