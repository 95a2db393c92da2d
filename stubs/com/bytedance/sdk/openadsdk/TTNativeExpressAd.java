// Stand-in for the Pangle (ByteDance) ad SDK: TTNativeExpressAd, an express (SDK-rendered) ad for
// native, banner and interstitial slots. render() builds its view at the slot's accepted size;
// the show is reported once that view is on screen, a click on it reports a click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    /** Interaction type reported with show and click: the ad opens a page. */
    static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private int slideIntervalTime;
    private View view;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The interval is stored but never read; the real SDK rotates banner ads at this interval.
     */
    public void setSlideIntervalTime(int intervalMillis) {
        this.slideIntervalTime = intervalMillis;
    }

    /** A long press on the ad is the "not interested" gesture. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                float density = context.getResources().getDisplayMetrics().density;
                TextView adView = new TextView(context);
                adView.setText(slot.codeId);
                adView.setMinimumWidth((int) (slot.expressWidth * density));
                adView.setMinimumHeight((int) (slot.expressHeight * density));
                adView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
                    }
                });
                adView.setOnLongClickListener(v -> {
                    if (dislikeCallback == null) {
                        return false;
                    }
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "not interested", false);
                    return true;
                });
                TTAdSdk.whenShown(adView, () -> {
                    if (!destroyed && listener != null) {
                        listener.onAdShow(adView, INTERACTION_TYPE_BROWSER);
                    }
                });
                view = adView;
                listener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    /** Shows a rendered interstitial: it is seen, clicked through and dismissed. */
    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onAdShow(view, INTERACTION_TYPE_BROWSER);
                // A click is reported here without any tap; the real SDK reports clicks only on
                // user taps.
                listener.onAdClicked(view, INTERACTION_TYPE_BROWSER);
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
    }
}
