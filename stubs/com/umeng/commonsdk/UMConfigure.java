// Stand-in for the Umeng common SDK: UMConfigure. It sends nothing; each call is written to the
// log under the tag "Umeng" as the analytics record.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "Umeng";

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit:" + appKey + "," + channel);
    }

    /**
     * Ignores pushSecret, which real init uses.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init:" + appKey + "," + channel + "," + deviceType);
    }
}
