package com.tapsdk.antiaddictionui;

/**
 * Called when the user presses the confirm button of a dialog from AlertDialogHelper.
 */
public interface ConfirmCallback {
    /**
     * Takes no arguments, so the implementation must capture any state it needs itself.
     */
    void onConfirm();
}
