/*
 * Handles the identity lookup reply on the owning TapAuthorizationDialog. It stores the reply, and
 * hasRealNameInfo picks between handleUserInfo and loadNoTapAuthorizationPrompt.
 */
package com.tapsdk.antiaddictionui.widget;

import rx.functions.Action1;

import com.tapsdk.antiaddictionui.model.entities.IdentityRequest;

class IdentifyResponseAction implements Action1<IdentityRequest> {

    final TapAuthorizationDialog owner;

    IdentifyResponseAction(TapAuthorizationDialog authorizationDialog) {
        this.owner = authorizationDialog;

    }

    @Override
    public void call(IdentityRequest userInfo) {
        owner.userInfo = userInfo;

        // Either branch sets useRealNameAuth to match the branch taken before real-name mode is
        // turned on.
        if (owner.hasRealNameInfo(userInfo)) {
            owner.useRealNameAuth = true;
            owner.handleUserInfo(userInfo);

        } else {
            owner.useRealNameAuth = false;
            owner.loadNoTapAuthorizationPrompt();

        }

        owner.setRealNameMode(true);
    }
}
