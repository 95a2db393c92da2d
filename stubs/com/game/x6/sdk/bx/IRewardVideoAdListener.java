// Stand-in for the X6 ad host: IRewardVideoAdListener, a shown rewarded video's events and reward.
package com.game.x6.sdk.bx;

public interface IRewardVideoAdListener extends IAdListener {
    void onReward(String itemName, int itemNum);
}
