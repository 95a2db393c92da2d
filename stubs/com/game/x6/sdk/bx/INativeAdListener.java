// Stand-in for the X6 ad host: INativeAdListener, the result of loading a native ad.
package com.game.x6.sdk.bx;

public interface INativeAdListener {
    void onFailed(int code, String msg);

    void onNativeAdLoaded(NativeAdData data);
}
