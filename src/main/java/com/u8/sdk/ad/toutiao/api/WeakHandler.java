package com.u8.sdk.ad.toutiao.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the main Looper that holds its target weakly, so a pending message does not keep an
 * Activity alive. Messages that arrive after the target is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandler(IHandler handler) {
        // Bound to the main Looper, so handleMsg runs on the UI thread whichever thread builds or
        // posts.
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        // If the target was collected or the message is null, the message is dropped without being
        // retried.
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
