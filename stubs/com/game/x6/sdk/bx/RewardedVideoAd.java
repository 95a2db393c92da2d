// Stand-in for the X6 ad host: RewardedVideoAd, a loaded rewarded video the game shows later.
package com.game.x6.sdk.bx;

import android.app.Activity;

public interface RewardedVideoAd {
    void show(Activity context);
}
