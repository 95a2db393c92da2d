/*
 * Handles a failed identity lookup on the owning TapAuthorizationDialog: it clears
 * useRealNameAuth, calls loadNoTapAuthorizationPrompt and turns on real-name mode.
 */
package com.tapsdk.antiaddictionui.widget;

import rx.functions.Action1;

class IdentifyErrorAction implements Action1<Throwable> {

    final TapAuthorizationDialog owner;

    IdentifyErrorAction(TapAuthorizationDialog authorizationDialog) {
        this.owner = authorizationDialog;
    }

    @Override
    public void call(Throwable throwable) {
        owner.useRealNameAuth = false;
        owner.loadNoTapAuthorizationPrompt();

        owner.setRealNameMode(true);
    }
}
