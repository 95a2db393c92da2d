/*
 * Passes each IdentifyResult to RealNameDialog.handleResult and turns any error into the same
 * failure toast used for a rejected result.
 */
package com.tapsdk.antiaddictionui.widget;

import rx.Subscriber;

import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

class RealNameSubscriber extends Subscriber<IdentifyResult> {

    final RealNameDialog dialog;

    RealNameSubscriber(RealNameDialog realNameDialog) {
        this.dialog = realNameDialog;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(IdentifyResult identifyResult) {
        dialog.handleResult(identifyResult);
    }

    @Override
    public void onError(Throwable e) {
        // handleResult is not called here, so the verifying flag and the views keep their current
        // state.
        ToastUtils.showToast(dialog.getActivity(), "认证未通过，请提交真实信息");

    }
}
