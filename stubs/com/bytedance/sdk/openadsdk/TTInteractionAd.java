// Stand-in for the Pangle (ByteDance) ad SDK: TTInteractionAd, a (non-express) interstitial.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    private AdInteractionListener listener;

    TTInteractionAd() {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE_BROWSER;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The interstitial is seen, clicked through and dismissed. */
    public void showInteractionAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onAdShow();
                // Clicks here without a tap, unlike the real SDK.
                listener.onAdClicked();
                listener.onAdDismiss();
            }
        });
    }
}
