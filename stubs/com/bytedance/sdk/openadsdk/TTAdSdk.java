// Stand-in for the Pangle (ByteDance) ad SDK: TTAdSdk, start-up and the one ad manager. Like the
// real SDK it answers on the main thread, so every callback is posted to the main Looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTAdSdk {
    /** Error code the stand-in reports for a start without an app id. */
    static final int ERROR_NO_APP_ID = 4000;

    private static final TTAdManager MANAGER = new TTAdManager();
    /** Network time a load takes before it is answered: 0 (at once) unless a test sets it. */
    public static long loadMillis;
    private static Handler mainHandler;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Starts the SDK: an app id is required, anything else is accepted. */
    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (config == null || config.appId == null || config.appId.isEmpty()) {
                    callback.fail(ERROR_NO_APP_ID, "app id is empty");
                } else {
                    callback.success();
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Posts to the main Looper once the view is attached to a window (at once when it already is). */
    static void whenShown(View view, final Runnable onShown) {
        if (view.isAttachedToWindow()) {
            post(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static synchronized void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    static synchronized void postDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
