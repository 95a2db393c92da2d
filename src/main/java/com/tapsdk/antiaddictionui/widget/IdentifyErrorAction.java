package com.tapsdk.antiaddictionui.widget;

import sdk.shared.core.reactive.functions.ReactiveAction;

class IdentifyErrorAction implements ReactiveAction<Throwable> {

    final TapAuthorizationDialog owner;

    IdentifyErrorAction(TapAuthorizationDialog authorizationDialog) {
        this.owner = authorizationDialog;
    }

    /**
     * On a fetch error it falls back to the no-authorization prompt but still enters real-name
     * mode.
     */
    @Override
    public void call(Throwable throwable) {
        owner.useRealNameAuth = false;
        owner.loadNoTapAuthorizationPrompt();

        owner.setRealNameMode(true);
    }
}
