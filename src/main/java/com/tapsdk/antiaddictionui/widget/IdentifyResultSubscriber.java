/*
 * Forwards each IdentifyResult to the owning TapAuthorizationDialog's handleIdentifyResult and
 * shows errors as toasts.
 */
package com.tapsdk.antiaddictionui.widget;

import rx.Subscriber;

import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

class IdentifyResultSubscriber extends Subscriber<IdentifyResult> {

    final TapAuthorizationDialog owner;

    IdentifyResultSubscriber(TapAuthorizationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(IdentifyResult identifyResult) {
        owner.handleIdentifyResult(identifyResult);
    }

    @Override
    public void onError(Throwable e) {
        // showError does nothing if the dialog's activity is gone, so a late error stays silent.
        ToastUtils.showError(owner.getActivity(), e);
    }
}
