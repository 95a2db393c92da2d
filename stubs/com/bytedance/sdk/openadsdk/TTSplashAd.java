// Stand-in for the Pangle (ByteDance) ad SDK: TTSplashAd, a splash ad. Its view reports the show
// once on screen, a click on it reports a click, and its countdown ends with onAdTimeOver.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    /** Length of the splash countdown. */
    static final long COUNTDOWN_MILLIS = 5000;

    private final TextView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot slot) {
        view = new TextView(context);
        view.setText(slot.codeId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTNativeExpressAd.INTERACTION_TYPE_BROWSER);
            }
        });
        TTAdSdk.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, TTNativeExpressAd.INTERACTION_TYPE_BROWSER);
            }
            TTAdSdk.postDelayed(() -> {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }, COUNTDOWN_MILLIS);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
