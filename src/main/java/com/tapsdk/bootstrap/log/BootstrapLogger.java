/*
 * Static helpers that write messages to the Android log under one fixed tag at info, error or
 * warning level.
 */
package com.tapsdk.bootstrap.log;

import android.util.Log;

public class BootstrapLogger {

    private static final String TAG = "Bootstrap";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    // Discards the message.
    public static void silence(String msg) {
    }

}
