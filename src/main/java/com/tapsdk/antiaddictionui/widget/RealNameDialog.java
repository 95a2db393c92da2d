/*
 * Collects a name and ID number, then sends them with IdentifyApi.identifyManually. The work runs
 * on the io scheduler and is observed on the main thread, and RealNameSubscriber feeds each result
 * to handleResult. The verifying flag switches the function button from submitting to closing.
 * hasAuthRecord picks the prompt and whether the tips can expand, and ShortenTextTask trims the
 * tips once they are laid out. The subscription is dropped on a new submit and on destroy.
 */
package com.tapsdk.antiaddictionui.widget;

import rx.Subscription;
import com.f2prateek.rx.android.schedulers.AndroidSchedulers;
import app.service.IdentifyApi;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.antiaddiction.entities.IdentificationInfo;
import com.tapsdk.antiaddiction.entities.Prompt;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import rx.schedulers.Schedulers;
import com.tapsdk.antiaddiction.utils.UIConfigHelper;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

public class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private ImageView closeButton;
    /**
     * Not private because ShortenTextTask reads its layout and replaces its text.
     */
    TextView realNameTipsText;
    private EditText nameInput;
    private EditText idInput;
    private TextView functionButton;
    private TextView authVerifyingTipsText;
    private LinearLayout detailTipsLayout;
    private TextView detailInfoText;

    private String clientId;
    private String userIdentifier;
    private boolean hasAuthRecord;
    private RealNameCallback callback;

    private IdentificationInfo identificationInfo;

    /**
     * ShortenTextTask appends this suffix and uses its length to keep room for it on the third
     * line.
     */
    final String detailSuffix = " 详细内容";

    private final IdentifyApi client = new IdentifyApi();
    private Subscription subscription;

    /**
     * Set to true only by an identifyState of 1. While true, the function button closes the dialog
     * instead of submitting again.
     */
    private boolean verifying = false;

    /**
     * Arguments survive re-creation through the Bundle, but the callback is kept only in a field.
     */
    public static RealNameDialog newInstance(String clientId, String userIdentifier, boolean hasAuthRecord, RealNameCallback callback) {
        RealNameDialog dialog = new RealNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString("client_id", clientId);
        bundle.putString("user_identifier", userIdentifier);
        bundle.putBoolean("key_has_auth_record", hasAuthRecord);

        dialog.setArguments(bundle);
        dialog.callback = callback;

        return dialog;

    }

    /**
     * Both fields must be non-empty before identificationInfo is created or reused and
     * overwritten. On failure the earlier values stay. isEmpty only checks the length, so a string
     * of spaces passes.
     */
    private boolean validateInputs() {
        String name = nameInput.getEditableText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getActivity(), "实名信息不能为空");
            return false;
        }

        String idCard = idInput.getEditableText().toString();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showToast(getActivity(), "实名信息不能为空");
            return false;
        }

        if (identificationInfo == null) {
            identificationInfo = new IdentificationInfo();
        }

        identificationInfo.name = name;
        identificationInfo.idCard = idCard;

        return true;
    }

    /**
     * Returns true when it closed the detail panel, which lets onClick treat that tap as used.
     */
    private boolean hideDetailTipsIfShown() {
        if (detailTipsLayout.getVisibility() == View.VISIBLE) {
            detailTipsLayout.setVisibility(View.GONE);
            return true;

        }

        return false;
    }


    private void submitIdentification() {
        if (identificationInfo == null) {
            return;
        }

        // Cancelling the earlier request means only the newest submit's result reaches
        // handleResult.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();

        }


        // Example: the user types a name and ID and taps the button. The request runs on io, the
        // reply is delivered on the main thread to RealNameSubscriber.onNext, and then
        // handleResult runs.
        subscription = client.identifyManually(clientId, userIdentifier, identificationInfo.name, identificationInfo
                .idCard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RealNameSubscriber(this));


    }

    @Override
    public int getLayoutId() {
        return R.layout.antiaddictionui_dialog_game_real_name;
    }

    @Override
    public void onClick(View v) {

        // While the detail panel is open, any tap, including one on the close button, only closes
        // the panel.
        if (hideDetailTipsIfShown()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_close) {
            if (callback != null) {
                callback.onCancel();
            }

            dismissAllowingStateLoss();

        } else if (id == R.id.tv_real_name_tips) {
            // The tips expand only when there is no auth record, the same case in which
            // ShortenTextTask is posted.
            if (!hasAuthRecord) {
                detailTipsLayout.setVisibility(View.VISIBLE);

            }
        } else if (id == R.id.tv_function_button) {

            // Example: before any result, a tap validates and submits. After a state-1 result, the
            // same tap dismisses.
            if (!verifying) {
                if (validateInputs()) {
                    submitIdentification();
                }
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the subscription stops a late reply from reaching handleResult after the
        // dialog's views are gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void bindViews(View rootView) {
        View titleBar = rootView.findViewById(R.id.include_title_bar);

        titleText = titleBar.findViewById(R.id.tv_title);
        closeButton = titleBar.findViewById(R.id.iv_close);
        realNameTipsText = rootView.findViewById(R.id.tv_real_name_tips);
        nameInput = rootView.findViewById(R.id.et_user_real_name);
        idInput = rootView.findViewById(R.id.et_user_identification);
        functionButton = rootView.findViewById(R.id.tv_function_button);
        authVerifyingTipsText = rootView.findViewById(R.id.tv_user_authorization_verifying_tips);
        detailTipsLayout = rootView.findViewById(R.id.ll_detail_tips);
        detailInfoText = rootView.findViewById(R.id.tv_detail_information_tips);


        Spanned description;
        Prompt prompt;
        // With an auth record the hasAuthRecordTipsPrompt texts are used; without one the
        // gameRealNameTipsPrompt texts are used.
        if (hasAuthRecord) {
            prompt = UIConfigHelper.INSTANCE.hasAuthRecordTipsPrompt;
        } else {
            prompt = UIConfigHelper.INSTANCE.gameRealNameTipsPrompt;
        }
        if (prompt != null) {
            titleText.setText(prompt.title);
            description = Html.fromHtml(prompt.description);
            realNameTipsText.setText(description);
            // Both views get the full text. ShortenTextTask may later shorten only the tips view,
            // so the detail panel keeps the whole text.
            detailInfoText.setText(description);
            functionButton.setText(prompt.positiveButton);
        }

        if (!hasAuthRecord) {
            // Posting defers the task until the view is laid out, so getLineCount and getLayout
            // reflect real lines.
            realNameTipsText.post(new ShortenTextTask(this));

        }

        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        realNameTipsText.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        // Lets long detail text scroll inside its view.
        detailInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // setRawInputType changes only the keyboard type. The key listener is left as it is, so
        // input is not limited to digits.
        idInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, hasAuthRecord stays false and the ids stay null.
        if (bundle != null) {
            clientId = bundle.getString("client_id");
            userIdentifier = bundle.getString("user_identifier");
            hasAuthRecord = bundle.getBoolean("key_has_auth_record");
        }
    }


    /**
     * A null response and any unlisted state show the failure toast and clear verifying, so the
     * button submits again. State 0 toasts, calls onVerified and closes. State 1 switches to the
     * verifying view.
     */
    void handleResult(IdentifyResult response) {
        Prompt prompt;

        if (response == null) {
            verifying = false;
            ToastUtils.showToast(getActivity(), "认证未通过，请提交真实信息");
            return;
        }

        switch (response.identifyState) {
            case 0:
                ToastUtils.showToast(getActivity(), "提交成功");

                if (callback != null) {
                    callback.onVerified(response);
                }

                dismissAllowingStateLoss();
                break;
            case 1:
                // Hides the tips and both inputs and shows the verifying text. The button label
                // then comes from duringCertificationPrompt, and later taps close the dialog.
                verifying = true;
                authVerifyingTipsText.setVisibility(View.VISIBLE);
                realNameTipsText.setVisibility(View.GONE);
                nameInput.setVisibility(View.GONE);
                idInput.setVisibility(View.GONE);

                prompt = UIConfigHelper.INSTANCE.duringCertificationPrompt;

                if (prompt != null) {
                    authVerifyingTipsText.setText(Html.fromHtml(prompt.description));
                    functionButton.setText(prompt.positiveButton);
                }

                break;
            default:
                verifying = false;
                ToastUtils.showToast(getActivity(), "认证未通过，请提交真实信息");
                break;
        }

    }


    /**
     * onVerified runs before the dialog closes after a state-0 result; onCancel runs when the
     * close button is tapped.
     */
    public interface RealNameCallback {
        void onVerified(IdentifyResult response);

        void onCancel();

    }
}
