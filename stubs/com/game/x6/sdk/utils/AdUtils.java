// Stand-in for the X6 ad host: AdUtils, ids for loaded ads and banner containers laid over the
// game's Activity.
package com.game.x6.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class AdUtils {
    /** Banner position: top of the screen; any other value puts the banner at the bottom. */
    public static final int POS_TOP = 1;

    private static final AtomicInteger AD_ID = new AtomicInteger();

    public static int nextAdId() {
        return AD_ID.incrementAndGet();
    }

    /** A full-width container at the top or bottom of the Activity's content. */
    public static ViewGroup generateBannerViewContainer(Activity context, int pos) {
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, pos == POS_TOP ? Gravity.TOP : Gravity.BOTTOM);
        context.addContentView(container, params);
        return container;
    }

    /** Takes the view out of its parent. */
    public static void destroySelf(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
