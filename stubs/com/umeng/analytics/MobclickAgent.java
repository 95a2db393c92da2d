// Stand-in for the Umeng analytics SDK: MobclickAgent. It sends nothing; each event, session and
// error is written to the log under the tag "Umeng" as the analytics record.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent:" + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent:" + eventId + ":" + map);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause:" + context.getClass().getSimpleName());
    }

    /**
     * Keeps no session timing, unlike real Umeng, which measures session length.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume:" + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "reportError:" + error);
    }

    public static void reportError(Context context, Throwable e) {
        Log.e(TAG, "reportError", e);
    }
}
