// Stand-in for the U8 SDK host: holds the game's Activity and SDKParams, passes host results to the
// listeners plug-ins set and the Activity lifecycle to their callbacks. Server URL, app id, channel
// and app key come from the SDKParams (U8_SERVER_URL, U8_APPID, U8_CHANNEL, U8_APPKEY).
package com.u8.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {
    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams = new SDKParams();
    private final List<IU8SDKListener> listeners = new ArrayList<IU8SDKListener>();
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();

    public static U8SDK getInstance() {
        if (instance == null) instance = new U8SDK();
        return instance;
    }

    /** The game starts the host with its Activity and the host's settings (plug-ins register after). */
    public void init(Activity context, SDKParams params) {
        this.context = context;
        listeners.clear();
        activityCallbacks.clear();
        this.sdkParams = params == null ? new SDKParams() : params;
    }

    public void setSDKListener(IU8SDKListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        if (callback != null && !activityCallbacks.contains(callback)) activityCallbacks.add(callback);
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public int getAppID() {
        Integer id = sdkParams.getInt("U8_APPID");
        return id == null ? 0 : id;
    }

    public int getCurrChannel() {
        Integer id = sdkParams.getInt("U8_CHANNEL");
        return id == null ? 0 : id;
    }

    public String getAppKey() {
        return sdkParams.getString("U8_APPKEY");
    }

    public String getU8ServerURL() {
        return sdkParams.getString("U8_SERVER_URL");
    }

    /** The host reports a login verified by the U8 server. */
    public void onAuthResult(UToken token) {
        for (IU8SDKListener l : new ArrayList<IU8SDKListener>(listeners)) l.onAuthResult(token);
    }

    /** The host passes on a channel's result code. */
    public void onResult(int code, String msg) {
        for (IU8SDKListener l : new ArrayList<IU8SDKListener>(listeners)) l.onResult(code, msg);
    }

    public void onResume() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(activityCallbacks)) c.onResume();
    }

    public void onPause() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(activityCallbacks)) c.onPause();
    }
}
