/*
 * Shows a two-screen authorization dialog: a tips screen whose agree, disagree and close buttons
 * start an identity request, cancel or close, and a real-name screen whose confirm button either
 * submits the held user info or cancels. Both network calls run on the io scheduler and deliver on
 * the main thread to handler objects built with this dialog. Each call keeps its Subscription, so
 * a repeated click cancels the earlier call and onDestroy cancels both. Prompt texts come from
 * UIConfigHelper, and every outcome reaches the host only through the Listener.
 */
package com.tapsdk.antiaddictionui.widget;

import rx.Subscription;
import com.f2prateek.rx.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tapsdk.antiaddiction.entities.Prompt;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import rx.schedulers.Schedulers;
import com.tapsdk.antiaddiction.utils.UIConfigHelper;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.model.entities.IdentityRequest;
import com.tapsdk.antiaddictionui.service.IdentityApiClient;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

import app.service.IdentifyApi;

public class TapAuthorizationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Real-name data used by submitRealNameInfo; only its code field is sent, and a null value
     * stops the submit with a toast.
     */
    IdentityRequest userInfo;
    /**
     * Decides what the confirm button does: true submits userInfo, false behaves like disagree and
     * cancels the dialog.
     */
    boolean useRealNameAuth = false;
    private String clientId;
    private String userIdentifier;
    private String gameName;
    private Listener listener;
    /**
     * Handle to the in-flight identity request, kept so that a new request or onDestroy can stop
     * an older one from delivering into the dialog.
     */
    private Subscription identifySubscription;
    private Subscription submitSubscription;

    private final IdentityApiClient identifyRepository = new IdentityApiClient();
    private final IdentifyApi realNameRepository = new IdentifyApi();

    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;

    private LinearLayout tipsLayout;
    private WebView contentWebView;
    private WebView userInfoWebView;

    private TextView agreeButton;

    private TextView disagreeButton;
    private TextView confirmButton;

    /**
     * The strings go into the arguments Bundle so readArguments can restore them when the
     * framework recreates the fragment. The listener is held only in the field, so after
     * recreation it is null, which is why every callback site checks it first.
     */
    public static TapAuthorizationDialog newInstance(String clientId, String gameName, String userIdentifier, Listener listener) {
        TapAuthorizationDialog fragment = new TapAuthorizationDialog();
        final Bundle args = new Bundle();
        args.putString("client_id", clientId);
        args.putString("game_name", gameName);
        args.putString("user_identifier", userIdentifier);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.antiaddictionui_dialog_tap_authorization;
    }

    /**
     * Binds the title-bar views found inside the included layout, then fills the tips screen from
     * the configured prompt; when that prompt is null, the layout's own texts stay.
     */
    @Override
    public void initViews(View rootView) {
        View includeTitleBarLayout = rootView.findViewById(R.id.include_title_bar);
        backButton = includeTitleBarLayout.findViewById(R.id.iv_back);
        titleView = includeTitleBarLayout.findViewById(R.id.tv_title);
        closeButton = includeTitleBarLayout.findViewById(R.id.iv_close);

        tipsLayout = rootView.findViewById(R.id.ll_use_tap_real_name_tips);
        contentWebView = rootView.findViewById(R.id.web_content);
        userInfoWebView = rootView.findViewById(R.id.web_user_real_name_info);

        agreeButton = rootView.findViewById(R.id.tv_agree_use_button);
        disagreeButton = rootView.findViewById(R.id.tv_disagree_use_button);
        confirmButton = rootView.findViewById(R.id.tv_use_tap_authorization_confirm_button);

        backButton.setOnClickListener(this);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        Prompt tapAuthorizationTipsPrompt = UIConfigHelper.INSTANCE.tapAuthorizationTipsPrompt;
        if (tapAuthorizationTipsPrompt != null) {
            titleView.setText(tapAuthorizationTipsPrompt.title);
            String content = tapAuthorizationTipsPrompt.content;
            if (content != null) {
                // This token ends with a trailing #, unlike the tokens in handleUserInfo. For
                // content "Play #{gameName}# now" and gameName "Foo" the result is "Play Foo now".
                // gameName must already be set by readArguments, because String.replace throws on
                // a null replacement.
                if (content.contains("#{gameName}#")) {
                    content = content.replace("#{gameName}#", gameName);
                }
            } else {
                content = "";
            }
            // A null content was turned into an empty string above, so the WebView is given an
            // empty page. The text is loaded as inline UTF-8 HTML with no base URL.
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            agreeButton.setText(tapAuthorizationTipsPrompt.positiveButtonText);
            disagreeButton.setText(tapAuthorizationTipsPrompt.negativeButtonText);
        }
    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            clientId = args.getString("client_id");
            gameName = args.getString("game_name");
            userIdentifier = args.getString("user_identifier");
        }
    }

    /**
     * Cancels an unfinished earlier request first, so two quick agree clicks cannot both deliver
     * results.
     */
    private void requestIdentify() {
        if (identifySubscription != null && !identifySubscription.isUnsubscribed()) {
            identifySubscription.unsubscribe();
        }
        // The id-card check is subscribed on the io scheduler and observed on the main thread,
        // since the handlers lead to toasts and dismissal, which touch the UI.
        identifySubscription = identifyRepository.requestVerifyIdCard(clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IdentifyResponseAction(this), new IdentifyErrorAction(this));
    }

    /**
     * Maps the result onto the dialog's fate. A null result dismisses without telling the
     * listener. identifyState 0 shows a success toast, dismisses and calls onSuccess, while 1
     * dismisses and calls onFailed. Any other value keeps the dialog open with a toast asking for
     * genuine information.
     */
    void handleIdentifyResult(IdentifyResult resultItem) {
        if (resultItem == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (resultItem.identifyState == 0) {
            ToastUtils.showToast(getActivity(), "提交成功");
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onSuccess(resultItem);
            }
        } else if (resultItem.identifyState == 1) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onFailed();
            }
        } else {
            AntiToastManager.instance().show(getActivity(), "认证未通过，请提交真实信息", Toast.LENGTH_SHORT);
        }
    }

    /**
     * true switches to the real-name screen, with the info WebView, confirm and back shown and
     * tips, agree and disagree hidden; false restores the tips screen. Each branch sets all six
     * views, so the two screens never show partly mixed.
     */
    void setRealNameMode(boolean isRealNameMode) {
        if (isRealNameMode) {
            tipsLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);

            userInfoWebView.setVisibility(View.VISIBLE);

            agreeButton.setVisibility(View.GONE);
            disagreeButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);

            userInfoWebView.setVisibility(View.GONE);

            agreeButton.setVisibility(View.VISIBLE);
            disagreeButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the real-name screen from the info prompt: "#{userName}" becomes userInfo.name and
     * "#{userIdCard}" becomes userInfo.idCard. When the content holds either token, userInfo and
     * that field must be non-null, or replace throws. With a null prompt nothing changes.
     */
    final void handleUserInfo(IdentityRequest userInfo) {
        Prompt tapAuthorizationInfoPrompt = UIConfigHelper.INSTANCE.tapAuthorizationInfoPrompt;
        if (tapAuthorizationInfoPrompt != null) {
            String content = tapAuthorizationInfoPrompt.content;
            if (content != null) {
                if (content.contains("#{userName}")) {
                    content = content.replace("#{userName}", userInfo.name);
                }
                if (content.contains("#{userIdCard}")) {
                    content = content.replace("#{userIdCard}", userInfo.idCard);
                }
            } else {
                content = "";
            }
            userInfoWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            confirmButton.setText(tapAuthorizationInfoPrompt.positiveButtonText);
        }
    }

    /**
     * Loads the no-authorization prompt into the same WebView and confirm button the real-name
     * screen uses, with no placeholder substitution.
     */
    final void loadNoTapAuthorizationPrompt() {
        Prompt noTapAuthorizationInfoPrompt = UIConfigHelper.INSTANCE.noTapAuthorizationInfoPrompt;
        if (noTapAuthorizationInfoPrompt != null) {
            userInfoWebView.loadDataWithBaseURL(null, noTapAuthorizationInfoPrompt.content, "text/html", "utf-8", null);
            confirmButton.setText(noTapAuthorizationInfoPrompt.positiveButtonText);
        }
    }

    /**
     * True only when request is non-null and idCard, name and code are all non-empty.
     * TextUtils.isEmpty treats null and "" alike, so any missing field gives false.
     */
    boolean hasRealNameInfo(IdentityRequest request) {
        return request != null
                && !TextUtils.isEmpty(request.idCard)
                && !TextUtils.isEmpty(request.name)
                && !TextUtils.isEmpty(request.code);
    }

    private void submitRealNameInfo() {
        if (this.userInfo == null) {
            ToastUtils.showToast(getActivity(), "用户实名信息异常");
            return;
        }
        // Applies the same cancel-before-restart rule as requestIdentify, here for the submit
        // call.
        if (submitSubscription != null && !submitSubscription.isUnsubscribed()) {
            submitSubscription.unsubscribe();
        }
        // Sends clientId, userIdentifier and userInfo.code, then hands delivery on the main thread
        // to a single subscriber object built with this dialog.
        submitSubscription = realNameRepository.identify(clientId, userIdentifier, userInfo.code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IdentifyResultSubscriber(this));
    }

    /**
     * Routes clicks by view id. Close calls onClose and then dismisses. Back returns to the tips
     * screen without dismissing. Agree starts the identity request, disagree cancels, and confirm
     * submits or cancels according to useRealNameAuth.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (listener != null) {
                listener.onClose();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_back) {
            setRealNameMode(false);
        } else if (id == R.id.tv_agree_use_button) {
            requestIdentify();
        } else if (id == R.id.tv_disagree_use_button) {
            onCancelClick();
        } else if (id == R.id.tv_use_tap_authorization_confirm_button) {
            if (useRealNameAuth) {
                submitRealNameInfo();
            } else {
                onCancelClick();
            }
        }
    }

    /**
     * Notifies onCancel before dismissing; both disagree and a cancelling confirm share this path.
     */
    private void onCancelClick() {
        if (listener != null) {
            listener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Unsubscribing both calls stops late results from reaching a destroyed dialog whose views and
     * activity are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (identifySubscription != null) {
            identifySubscription.unsubscribe();
        }
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
    }

    /**
     * The four outcomes the host receives: onSuccess with the result for state 0, onFailed for
     * state 1, onCancel from disagree or a cancelling confirm, and onClose from the close button.
     */
    public interface Listener {
        void onSuccess(IdentifyResult result);

        void onCancel();

        void onFailed();

        void onClose();
    }
}
