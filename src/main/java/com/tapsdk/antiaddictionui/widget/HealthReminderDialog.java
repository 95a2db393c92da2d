/*
 * Shows a reminder dialog whose buttons and texts depend on an integer limit type. newInstance
 * packs the values into fragment arguments, readArguments copies them back into fields, and
 * bindViews looks up views and sets button visibility and texts from those fields. onClick then
 * routes a tap to switching accounts, ending the process, or the HealthReminderCallback. The
 * callback lives only in a field, not in the arguments.
 */
package com.tapsdk.antiaddictionui.widget;

import sdk.shared.core.AntiAddictionCore;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tapsdk.antiaddiction.entities.Prompt;
import com.tapsdk.antiaddiction.utils.UIConfigHelper;
import com.tapsdk.antiaddictionui.R;

public class HealthReminderDialog extends BaseDialog implements View.OnClickListener {


    private String clientId;
    private String userIdentifier;
    private int limitType;
    private String title;
    private String desc;
    private String negativeButtonText;
    private String positiveButtonText;

    private TextView titleText;
    private TextView limitTipsText;
    private TextView switchAccountButton;
    private TextView exitGameButton;
    private TextView realNameButton;
    private TextView functionButton;

    private HealthReminderCallback callback;


    /**
     * The Bundle keys written here must match the ones readArguments reads, or the values fall
     * back to null or 0 after the dialog is re-created.
     */
    public static HealthReminderDialog newInstance(String clientId, String userIdentifier, int limitType, String title
            , String desc, String negativeButtonText, String positiveButtonText, HealthReminderCallback callback) {
        HealthReminderDialog dialog = new HealthReminderDialog();
        Bundle bundle = new Bundle();
        bundle.putString("client_id", clientId);
        bundle.putString("user_identifier", userIdentifier);
        bundle.putInt("key_limit_type", limitType);
        bundle.putString("key_title", title);
        bundle.putString("key_desc", desc);
        bundle.putString("key_negative_button", negativeButtonText);
        bundle.putString("key_positive_button", positiveButtonText);

        dialog.setArguments(bundle);

        dialog.callback = callback;

        return dialog;
    }


    private void updateButtonVisibility() {
        // For example, limitType 1001 shows the exit and real-name buttons and hides the function
        // button; 1004 shows only the function button.
        if (limitType == 1001) {
            exitGameButton.setVisibility(View.VISIBLE);
            realNameButton.setVisibility(View.VISIBLE);
            functionButton.setVisibility(View.GONE);

        } else {
            exitGameButton.setVisibility(View.GONE);
            realNameButton.setVisibility(View.GONE);
            functionButton.setVisibility(View.VISIBLE);

        }

        // This choice is made apart from the one above: for 1004 and 1005 the switch-account
        // button is hidden, and every other value shows it.
        if (limitType == 1004 || limitType == 1005) {
            switchAccountButton.setVisibility(View.GONE);
        } else {
            switchAccountButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.antiaddictionui_dialog_game_health_reminder;
    }

    @Override
    public void onClick(View v) {
        // Each button shares this listener, so the view id picks the action.
        int id = v.getId();
        if (id == R.id.tv_switch_account_button) {
            //切换帐号
            AntiAddictionCore.switchAccount();
            // Using the state-loss variant lets the dismiss go through even after instance state
            // has been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_exit_game_button) {
            // Ends the process at once, with no dismiss or callback.
            System.exit(0);
        } else if (id == R.id.tv_navigate_to_real_name_button) {
            dismissAllowingStateLoss();
            // As in the 1004 branch, a dialog re-created from state has no callback.
            if (callback != null) {
                callback.onNavigateToRealName();
            }

        } else if (id == R.id.tv_function_button) {
            // The dialog is dismissed first for every limit type. Then 1002 and 1003 end the
            // process, 1004 continues through the callback, and any other type only closes.
            dismissAllowingStateLoss();
            if (limitType == 1002) {
                System.exit(0);

            } else if (limitType == 1003) {
                System.exit(0);

            } else if (limitType == 1004) {
                if (callback != null) {
                    callback.onContinue();
                }

            } else if (limitType == 1005) {
                dismissAllowingStateLoss();
            }
        }
    }


    @Override
    public void bindViews(View rootView) {
        // The title view sits inside the included title bar, so it is looked up in two steps.
        titleText = rootView.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title);
        limitTipsText = rootView.findViewById(R.id.tv_limit_tips);
        switchAccountButton = rootView.findViewById(R.id.tv_switch_account_button);
        exitGameButton = rootView.findViewById(R.id.tv_exit_game_button);
        realNameButton = rootView.findViewById(R.id.tv_navigate_to_real_name_button);
        functionButton = rootView.findViewById(R.id.tv_function_button);

        switchAccountButton.setOnClickListener(this);
        exitGameButton.setOnClickListener(this);
        realNameButton.setOnClickListener(this);
        functionButton.setOnClickListener(this);

        // Visibility is set from limitType, so readArguments must already have filled the fields
        // before this runs.
        updateButtonVisibility();

        Prompt prompt;
        // For 1002 the texts come from the shared UIConfigHelper prompt and the argument strings
        // are ignored. For any other type a Prompt is built from the arguments, so the null check
        // can only skip the 1002 case.
        if (limitType == 1002) {
            prompt = UIConfigHelper.INSTANCE.duringCertificationPrompt;

        } else {
            prompt = new Prompt();
            prompt.title = title;
            prompt.description = desc;
            prompt.negativeButton = negativeButtonText;
            prompt.positiveButton = positiveButtonText;
        }

        if (prompt != null) {
            titleText.setText(prompt.title);
            // The description is treated as HTML, so markup in the prompt text shows as styled
            // text.
            limitTipsText.setText(Html.fromHtml(prompt.description));
            exitGameButton.setText(prompt.negativeButton);
            // The positive text goes to both the real-name button and the function button, because
            // updateButtonVisibility keeps only one of the two visible.
            realNameButton.setText(prompt.positiveButton);
            functionButton.setText(prompt.positiveButton);
        }
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        // With no arguments, limitType stays 0, which shows the function and switch-account
        // buttons.
        if (bundle != null) {
            clientId = bundle.getString("client_id");
            userIdentifier = bundle.getString("user_identifier");
            limitType = bundle.getInt("key_limit_type");
            title = bundle.getString("key_title");
            desc = bundle.getString("key_desc");
            negativeButtonText = bundle.getString("key_negative_button");
            positiveButtonText = bundle.getString("key_positive_button");
        }
    }

    /**
     * Implemented by the host. onNavigateToRealName runs after the real-name button dismisses the
     * dialog; onContinue runs for limit type 1004.
     */
    public interface HealthReminderCallback {
        void onNavigateToRealName();

        void onContinue();
    }

}
