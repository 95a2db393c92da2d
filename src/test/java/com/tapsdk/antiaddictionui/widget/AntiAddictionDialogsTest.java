/*
 * Drives each anti-addiction dialog through Robolectric inside a plain Activity. The test class is
 * itself every dialog callback, and each callback only appends a tag to calls, so the assertions
 * compare that ordered list. setUp starts a fresh IdentityServer and points ApiClient.identifyHost
 * at it before the activity is built, so the real-name and authorization dialogs send their
 * requests there. The helpers show, click and submit flush pending fragment transactions and idle
 * the main looper after every step, and await polls until background requests have posted their
 * results back to the main thread.
 */
package com.tapsdk.antiaddictionui.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.core.network.ApiClient;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddiction.server.IdentityServer;
import com.tapsdk.antiaddictionui.ConfirmCallback;
import com.tapsdk.antiaddictionui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.shared.core.AntiAddictionCore;

/** The three dialogs and the confirm dialog as a game shows them, against the identity server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionDialogsTest implements HealthReminderDialog.HealthReminderCallback,
        RealNameDialog.RealNameCallback, TapAuthorizationDialog.Listener, ConfirmCallback {

    /**
     * Toast text expected when the server reports review state 2 for a user; the rejected case of
     * the real-name test waits for exactly this text.
     */
    private static final String REJECTED = "认证未通过，请提交真实信息";

    /**
     * Ordered log of callback tags. JUnit builds a new test instance per test, so each test starts
     * with an empty list and can assert exact sequences such as cancel then close.
     */
    private final List<String> calls = new ArrayList<>();
    private IdentityServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new IdentityServer();
        // This is a static field, so it must be set before any dialog sends a request, and each
        // test overwrites the previous test's value.
        ApiClient.identifyHost = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // As an @After method this runs even when an assertion or await fails, so a failed test
        // does not leave the server running into the next one.
        server.stop();
    }

    @Test
    public void healthReminderShowsTheButtonsOfItsLimitTypeAndCallsBack() {
        // Limit type 1001 shows the exit, real-name and switch-account buttons and hides the
        // single function button. The tip "<b>Rest</b>" reads back as plain "Rest", so the markup
        // is rendered rather than shown as text.
        HealthReminderDialog reminder = show(HealthReminderDialog.newInstance("c", "u", 1001, "Time", "<b>Rest</b>",
                "Exit", "Verify", this));
        assertVisible(reminder, true, R.id.tv_exit_game_button, R.id.tv_navigate_to_real_name_button, R.id.tv_switch_account_button);
        assertVisible(reminder, false, R.id.tv_function_button);
        assertEquals("Rest", text(reminder, R.id.tv_limit_tips));
        // This click must both call onNavigateToRealName and dismiss the dialog; the dismissal is
        // checked at the end through isAdded.
        click(reminder, R.id.tv_navigate_to_real_name_button);

        // Type 1004 flips the layout: the three buttons are hidden, and the function button
        // carries the last text, "Go on", and calls onContinue.
        HealthReminderDialog limit = show(HealthReminderDialog.newInstance("c", "u", 1004, "Time", "Over", "Exit", "Go on", this));
        assertVisible(limit, false, R.id.tv_exit_game_button, R.id.tv_navigate_to_real_name_button, R.id.tv_switch_account_button);
        assertEquals("Go on", text(limit, R.id.tv_function_button));
        click(limit, R.id.tv_function_button);
        // Order matters here: realName from the first dialog comes before continue from the
        // second.
        assertEquals(Arrays.asList("realName", "continue"), calls);
        assertFalse(reminder.isAdded() || limit.isAdded());
    }

    @Test
    public void healthReminderWithoutCallbackClosesOnRealName() {
        // as re-created after a configuration change: the callback field is gone
        HealthReminderDialog reminder = show(HealthReminderDialog.newInstance("c", "u", 1001, "Time", "Rest", "Exit", "Verify", null));
        // With a null callback the click does not fail; it still dismisses the dialog, as the next
        // line checks.
        click(reminder, R.id.tv_navigate_to_real_name_button);
        assertFalse(reminder.isAdded());
    }

    @Test
    public void realNameDialogRefusesEmptyFieldsAndSendsAnEncryptedManualIdentification() throws Exception {
        // No review result is set for u1, so its submission stays pending, which the dialog shows
        // as the verifying tip.
        RealNameDialog pending = show(RealNameDialog.newInstance("c", "u1", false, this));
        // With both fields empty the click only shows a toast. No request is sent and the dialog
        // stays open.
        click(pending, R.id.tv_function_button);
        assertEquals("实名信息不能为空", ShadowToast.getTextOfLatestToast());
        submit(pending, "张三", "110101199001011234");
        // the server takes the payload only as one 256-byte RSA block; no review yet: state 1
        await(() -> pending.getView().findViewById(R.id.tv_user_authorization_verifying_tips).getVisibility() == View.VISIBLE);
        // While pending, both input fields are hidden, so the user cannot edit and send the data
        // again.
        assertVisible(pending, false, R.id.et_user_real_name, R.id.et_user_identification);

        // With review result 2 the server rejects u2. The dialog shows REJECTED as a toast and
        // stays open so the user can correct the input.
        server.setReviewResult("u2", 2);
        RealNameDialog rejected = show(RealNameDialog.newInstance("c", "u2", false, this));
        submit(rejected, "李四", "110101199001011234");
        await(() -> REJECTED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rejected.isAdded());

        // Result 0 accepts u0: the dialog calls onVerified, shows the success toast and dismisses
        // itself. The await waits for the callback tag, and the toast is checked afterwards.
        server.setReviewResult("u0", 0);
        RealNameDialog accepted = show(RealNameDialog.newInstance("c", "u0", true, this));
        submit(accepted, "王五", "110101199001011234");
        await(() -> calls.contains("verified"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(accepted.isAdded());
    }

    @Test
    public void tapAuthorizationFetchesTheIdInfoAndSubmitsItsCode() throws Exception {
        // Registers the name and ID number the server returns for "c", the first argument each
        // dialog here gets. The fallback test registers nothing and so gets the fallback page
        // instead.
        server.addTapAccount("c", "张三", "110101199001011234");
        TapAuthorizationDialog dialog = show(TapAuthorizationDialog.newInstance("c", "Star Game", "u", this));
        // The intro page is loaded into web_content with the game name at the front. The confirm
        // button and the info page stay hidden until the user agrees.
        assertTrue(page(dialog, R.id.web_content).startsWith("Star Game "));
        assertVisible(dialog, false, R.id.tv_use_tap_authorization_confirm_button, R.id.web_user_real_name_info);

        // Agreeing starts a background fetch of the ID info. The confirm button becomes visible
        // only after that fetch returns, which is why the next line awaits it.
        click(dialog, R.id.tv_agree_use_button);
        await(() -> dialog.getView().findViewById(R.id.tv_use_tap_authorization_confirm_button).getVisibility() == View.VISIBLE);
        String info = page(dialog, R.id.web_user_real_name_info);
        // The info page is filled from a template. The check that no "#{" remains shows every
        // placeholder was replaced with the fetched values. Passing info as the assertion message
        // prints the page if the check fails.
        assertTrue(info, info.contains("张三") && info.contains("110101199001011234") && !info.contains("#{"));
        assertVisible(dialog, false, R.id.ll_use_tap_real_name_tips, R.id.tv_agree_use_button);

        // Confirm submits to the server; on success the dialog calls onSuccess, shows the success
        // toast and dismisses itself.
        click(dialog, R.id.tv_use_tap_authorization_confirm_button);
        await(() -> calls.contains("success"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmDialogCallsBack() {
        // The helper returns nothing, so the shown dialog is taken from ShadowAlertDialog's record
        // of the latest alert.
        AlertDialogHelper.showConfirmDialog(activity, "Notice", "Play time is over", "OK", this, false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the click posted runs before the callback and
        // isShowing checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(alert.isShowing());
    }

    @Test
    public void tapAuthorizationWithoutIdInfoFallsBackAndConfirmOnlyCancels() throws Exception {
        // No account is registered, so agreeing yields a fallback page mentioning TapTap. A back
        // arrow then shows instead of the confirm button.
        TapAuthorizationDialog dialog = show(TapAuthorizationDialog.newInstance("c", "Game", "u", this));
        click(dialog, R.id.tv_agree_use_button);
        await(() -> dialog.getView().findViewById(R.id.iv_back).getVisibility() == View.VISIBLE);
        assertTrue(page(dialog, R.id.web_user_real_name_info).contains("TapTap"));
        // Back restores the first step: the agree button and tips are visible again, and the back
        // arrow and confirm button are hidden.
        click(dialog, R.id.iv_back);
        assertVisible(dialog, true, R.id.tv_agree_use_button, R.id.ll_use_tap_real_name_tips);
        assertVisible(dialog, false, R.id.iv_back, R.id.tv_use_tap_authorization_confirm_button);
        // performClick fires even though the confirm button is hidden. In this state it only calls
        // onCancel and dismisses the dialog, without submitting anything.
        click(dialog, R.id.tv_use_tap_authorization_confirm_button);
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(dialog.isAdded());

        // A second dialog shows that the close icon calls onClose, which is appended after the
        // earlier cancel.
        TapAuthorizationDialog closed = show(TapAuthorizationDialog.newInstance("c", "Game", "u", this));
        click(closed, R.id.iv_close);
        assertEquals(Arrays.asList("cancel", "close"), calls);
        assertFalse(closed.isAdded());
    }

    @Test
    public void realNameDetailsPendingButtonAndClose() throws Exception {
        // With the third argument false, tapping the tips opens the detail panel. The dialog at
        // 176, built with true, leaves the panel hidden on the same click.
        RealNameDialog dialog = show(RealNameDialog.newInstance("c", "u1", false, this));
        click(dialog, R.id.tv_real_name_tips);
        assertVisible(dialog, true, R.id.ll_detail_tips);
        // a click while the details are open only closes them
        click(dialog, R.id.iv_close);
        assertVisible(dialog, false, R.id.ll_detail_tips);
        // Closing the open details neither dismisses the dialog nor calls back, so calls is still
        // empty.
        assertTrue(dialog.isAdded() && calls.isEmpty());
        submit(dialog, "张三", "110101199001011234");
        await(() -> dialog.getView().findViewById(R.id.tv_user_authorization_verifying_tips).getVisibility() == View.VISIBLE);
        // while pending, the button closes the dialog instead of sending again
        click(dialog, R.id.tv_function_button);
        // Dismissing here fires no callback, so after the next dialog calls holds only its cancel.
        assertFalse(dialog.isAdded());

        // With true, the close icon dismisses the dialog and calls onCancel.
        RealNameDialog withRecord = show(RealNameDialog.newInstance("c", "u1", true, this));
        click(withRecord, R.id.tv_real_name_tips);
        assertVisible(withRecord, false, R.id.ll_detail_tips);
        click(withRecord, R.id.iv_close);
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(withRecord.isAdded());
    }

    @Test
    public void healthReminderDuringCertificationAndSwitchAccount() {
        // switchAccountListener is a static hook. It is cleared at 192, before the assertions, so
        // a failing assertion cannot leave it set for other tests.
        AntiAddictionCore.switchAccountListener = () -> calls.add("switch");
        HealthReminderDialog dialog = show(HealthReminderDialog.newInstance("c", "u", 1002, "Ignored", "Ignored", "Exit", "OK", this));
        // 1002 shows the shared during-certification prompt, not the texts it was given
        assertTrue(text(dialog, R.id.tv_limit_tips).length() > 0 && !text(dialog, R.id.tv_limit_tips).equals("Ignored"));
        // For 1002, both the function button and the switch-account button are visible.
        assertVisible(dialog, true, R.id.tv_function_button, R.id.tv_switch_account_button);
        // Switch account reaches the static listener rather than any dialog callback, and it also
        // dismisses the dialog.
        click(dialog, R.id.tv_switch_account_button);
        AntiAddictionCore.switchAccountListener = null;
        assertEquals(Arrays.asList("switch"), calls);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmDialogSkipsAFinishedActivityAndLeavesOffAnEmptyTitle() {
        // With an empty title the shadow reports "" as the title, so the dialog is shown with no
        // title text.
        AlertDialogHelper.showConfirmDialog(activity, "", "Message", "OK", this, true);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", shadowOf(alert).getTitle().toString());
        assertEquals("Message", shadowOf(alert).getMessage().toString());
        alert.dismiss();
        // Clearing the latest-dialog record means the null check after finish can pass only if no
        // new dialog was created.
        ShadowAlertDialog.reset();

        activity.finish();
        // Once the activity is finishing, the helper creates no dialog at all.
        AlertDialogHelper.showConfirmDialog(activity, "T", "M", "OK", this, true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Shows the dialog through the activity's framework FragmentManager, then forces the
     * transaction and idles the looper. Without executePendingTransactions, getView would still be
     * null when the caller reads views.
     */
    private <T extends BaseDialog> T show(T dialog) {
        dialog.show(activity.getFragmentManager(), "anti");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    /**
     * Clicks synchronously, then flushes transactions, so a dismiss the click caused is already
     * reflected in isAdded when this returns.
     */
    private void click(BaseDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Both fields must be filled before the click, because the dialog reads them when it is
     * clicked; with empty fields it only shows a toast.
     */
    private void submit(RealNameDialog dialog, String name, String idCard) {
        ((EditText) dialog.getView().findViewById(R.id.et_user_real_name)).setText(name);
        ((EditText) dialog.getView().findViewById(R.id.et_user_identification)).setText(idCard);
        click(dialog, R.id.tv_function_button);
    }

    /** Waits for the background request, running what it posts to the main thread. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds in total. Each round sleeps to let the
        // request thread progress, then runs whatever it posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // A callback may have dismissed the dialog, so transactions are flushed before the final
        // check, which fails the test if the condition never held.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(done.getAsBoolean());
    }

    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static String page(BaseDialog dialog, int id) {
        // Reads the last loadDataWithBaseURL call recorded by the shadow; content loaded any other
        // way would not appear here.
        return shadowOf((WebView) dialog.getView().findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static void assertVisible(BaseDialog dialog, boolean visible, int... ids) {
        for (int id : ids) {
            // Only VISIBLE counts as visible; INVISIBLE and GONE both count as not visible.
            assertEquals(visible, dialog.getView().findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    @Override public void onNavigateToRealName() { calls.add("realName"); }
    @Override public void onContinue() { calls.add("continue"); }
    @Override public void onVerified(IdentifyResult response) { calls.add("verified"); }
    @Override public void onCancel() { calls.add("cancel"); }
    @Override public void onSuccess(IdentifyResult result) { calls.add("success"); }
    @Override public void onFailed() { calls.add("failed"); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onConfirm() { calls.add("confirm"); }
}
