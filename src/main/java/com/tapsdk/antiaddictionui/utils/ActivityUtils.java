/*
 * Tells whether an Activity can still host UI: it must be non-null, not finishing and not
 * destroyed.
 */
package com.tapsdk.antiaddictionui.utils;

import android.app.Activity;

public class ActivityUtils {


    public static boolean isAttached(Activity activity) {
        return !isInvalid(activity);
    }


    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
