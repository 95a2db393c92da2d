// Stand-in for the X6 ad host: IRewardedAdListener, a preloaded rewarded video: the loaded ad (shown
// when the game chooses), its events and reward.
package com.game.x6.sdk.bx;

public interface IRewardedAdListener {
    void onFailed(int code, String msg);

    void onLoaded(RewardedVideoAd ad);

    void onShow();

    void onClicked();

    void onClosed();

    void onSkip();

    void onReward(String itemName, int itemNum);
}
