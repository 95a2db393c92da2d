/*
 * Builds and shows a one-button AlertDialog whose positive button runs a ConfirmCallback through
 * ConfirmClickListener. Nothing is shown when the activity is null, finishing or destroyed.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.tapsdk.antiaddictionui.utils.ActivityUtils;
import com.tapsdk.antiaddictionui.ConfirmCallback;

public class AlertDialogHelper {


    public static void showConfirmDialog(Activity activity, String title, String message, String confirmButton,
                                         ConfirmCallback callback, boolean cancelable) {
        // Showing a dialog on a finishing or destroyed activity would fail, so the call returns
        // quietly.
        if (ActivityUtils.isInvalid(activity)){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton
                (confirmButton, new ConfirmClickListener(callback));
        // An empty or null title or message is left off, so the builder adds no empty title or
        // message area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setCancelable(cancelable);

        AlertDialog dialog = builder.create();

        dialog.show();

    }

}
