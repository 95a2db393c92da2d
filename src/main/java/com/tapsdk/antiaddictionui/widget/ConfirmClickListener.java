/*
 * Adapts a ConfirmCallback to a dialog click listener. On a click it runs the callback and then
 * dismisses the dialog.
 */
package com.tapsdk.antiaddictionui.widget;

import android.content.DialogInterface;

import com.tapsdk.antiaddictionui.ConfirmCallback;

/*package*/
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ConfirmCallback callback;

    ConfirmClickListener(ConfirmCallback confirmCallback) {
        this.callback = confirmCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, because this listener is attached only to the positive
        // button.
        callback.onConfirm();
        dialog.dismiss();
    }
}
