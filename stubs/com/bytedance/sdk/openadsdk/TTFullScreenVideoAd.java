// Stand-in for the Pangle (ByteDance) ad SDK: TTFullScreenVideoAd, a full-screen video without
// reward. Showing plays it through: show, bar click, complete, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onAdShow();
                // Unlike the real SDK, no tap precedes this click.
                listener.onAdVideoBarClick();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
