package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still on screen.
 */
public class AntiToastManager {

    private static final AntiToastManager INSTANCE = new AntiToastManager();

    private Toast toast;

    public static AntiToastManager instance() {
        return INSTANCE;
    }

    public void show(Activity activity, String text, int duration) {
        // The previous toast is cancelled first so messages do not queue behind each other.
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used, so the toast keeps no reference to the activity.
        toast = Toast.makeText(activity.getApplicationContext(), text, duration);
        toast.show();
    }
}
