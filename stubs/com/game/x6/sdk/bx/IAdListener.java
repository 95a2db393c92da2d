// Stand-in for the X6 ad host: IAdListener, the events of one ad shown for the game.
package com.game.x6.sdk.bx;

public interface IAdListener {
    void onFailed(int code, String msg);

    void onLoaded();

    void onShow();

    void onClicked();

    void onClosed();

    void onSkip();
}
