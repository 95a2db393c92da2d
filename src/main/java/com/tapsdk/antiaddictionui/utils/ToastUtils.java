/*
 * Shows short toasts through AntiToastManager, but only when the activity is still attached. Error
 * messages come from ErrorMessageUtils.
 */
package com.tapsdk.antiaddictionui.utils;

import android.app.Activity;
import android.widget.Toast;

import com.tapsdk.antiaddiction.utils.ErrorMessageUtils;
import com.tapsdk.antiaddictionui.widget.AntiToastManager;

public class ToastUtils {

    public static void showToast(Activity activity, String message) {
        // Callers often pass getActivity(), which may be null or finishing after an async reply;
        // in that case the toast is skipped rather than shown on a dead window.
        if (ActivityUtils.isAttached(activity)) {
            AntiToastManager.instance().show(activity, message, Toast.LENGTH_SHORT);
        }
    }

    public static void showError(Activity activity, Throwable throwable) {
        if (ActivityUtils.isAttached(activity)) {
            AntiToastManager.instance().show(activity, ErrorMessageUtils.getMessage(throwable), Toast.LENGTH_SHORT);
        }
    }


}
