// Stand-in for the Pangle (ByteDance) ad SDK: TTNativeAd, a self-rendered native ad: its data
// comes from the slot; the app's container reports the show once on screen, its views the clicks.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    /** Image mode reported for the slot's image: one large image. */
    static final int IMAGE_MODE_LARGE_IMG = 3;

    private final AdSlot slot;

    TTNativeAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return slot.codeId;
    }

    public String getDescription() {
        return slot.mediaExtra;
    }

    public String getSource() {
        return slot.userId;
    }

    public TTImage getIcon() {
        // Always null here; the real SDK can return the ad's icon.
        return null;
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        if (slot.imageWidth > 0 && slot.imageHeight > 0) {
            images.add(new TTImage("", slot.imageWidth, slot.imageHeight));
        }
        return images;
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE_BROWSER;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE_IMG;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, ad));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, ad));
            }
        }
        TTAdSdk.whenShown(container, () -> listener.onAdShow(ad));
    }
}
