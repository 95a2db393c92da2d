/*
 * Runs the real-name and anti-addiction flow end to end against a local U8Server under
 * Robolectric. Each test starts from fresh SDK singletons pointed at that server and logs a user
 * in through U8SDK.onAuthResult. It then watches what comes back: the started form activity, a tip
 * dialog with a given text resource, the request paths the server records, or the pay callback.
 * Server switches for night, holiday, time played and amount paid set up the case first. Answers
 * come from other threads, so waiting is done by polling.
 */
package com.u8.sdk.realname;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u8.sdk.IUser;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.realname.api.ChannelRealName;
import com.u8.sdk.realname.api.DefaultRealName;
import com.u8.sdk.realname.core.URNPlatform;
import com.u8.sdk.realname.data.RealNameInfo;
import com.u8.sdk.realname.protocol.RealNameVerify;
import com.u8.sdk.realname.protocol.base.IRealNameResultListener;
import com.u8.sdk.realname.rule.URNRule;
import com.u8.sdk.realname.ui.U8RealNameDialog;
import com.u8.sdk.realname.ui.U8RealNameTipDialog;
import com.u8.server.U8Server;
import com.u8.sdk.verify.UToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UniRealNameTest {
    private U8Server server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance field of each singleton, so that a user, rules or session
        // left by an earlier test does not carry over.
        for (Class<?> c : new Class<?>[]{U8SDK.class, U8User.class, U8Pay.class, URNPlatform.class,
                URNRule.class, DefaultRealName.class, ChannelRealName.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The server key matches U8_APPKEY below, and start() gives the base URL the SDK is
        // pointed at.
        server = new U8Server("key-123");
        SDKParams params = new SDKParams();
        params.put("U8_SERVER_URL", server.start());
        params.put("U8_APPID", "7");
        params.put("U8_CHANNEL", "1");
        params.put("U8_APPKEY", "key-123");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        U8SDK.getInstance().init(game, params);
        new UniRealName();
    }

    @After
    public void tearDown() {
        // The rules' timer runs on real time, so it is stopped before the server goes away.
        URNRule.getInstance().stopLocalTime();
        server.stop();
    }

    /** An 18-digit ID number (valid check digit) of someone who turned `age` a month ago. */
    static String idCard(int age) {
        // Going back a month means this year's birthday has passed, so the holder is exactly age.
        // In January this lands in December of the year before, and the birth year is taken from
        // that same shifted date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Region 110101, the birth date as yyyyMMdd and sequence 123 give the 17 digits. The day
        // is capped at 28 so that the date exists in every month.
        String s = String.format("110101%04d%02d%02d123", c.get(Calendar.YEAR) - age, c.get(Calendar.MONTH) + 1, Math.min(c.get(Calendar.DAY_OF_MONTH), 28));
        // Check digit of the ID number standard: each digit is multiplied by its weight, and the
        // sum mod 11 indexes the check table.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        // For example, a remainder of 0 gives 1, 2 gives X and 10 gives 2.
        return s + "10X98765432".charAt(sum % 11);
    }

    /**
     * Polls up to 500 times, 10 ms apart, so about five seconds plus the work. Each round runs
     * what is queued on the main looper before checking, so callbacks posted to the main thread
     * can satisfy the condition. If the condition never holds, the test fails.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private void verifyOnServer(long userID, String idCard) throws Exception {
        // Stores an identity record for the user on the server. The failure callback does nothing,
        // so a rejected record shows up as the wait timing out.
        final boolean[] ok = new boolean[1];
        RealNameVerify.start(userID, "李明", idCard, new IRealNameResultListener() {
            public void onRealNameSuccess(RealNameInfo info) { ok[0] = true; }
            public void onRealNameFailed() { }
        });
        await(() -> ok[0]);
    }

    private Dialog awaitTip(String textRes) throws Exception {
        // Resolves the text resource first, then waits for a showing dialog whose content view
        // carries exactly that text, so an older dialog with other text does not count.
        String text = game.getString(game.getResources().getIdentifier(textRes, "string", game.getPackageName()));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(id("u8_rn_tip_content"))).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private void awaitSession() throws Exception { // the rules got the started session
        // The field is private, so it is read by reflection. It stays null until the rules hold
        // the session, which makes it the point to wait for before asserting on timing or
        // payments.
        java.lang.reflect.Field online = URNRule.class.getDeclaredField("onlineInfo");
        online.setAccessible(true);
        await(() -> online.get(URNRule.getInstance()) != null);
    }

    private boolean pay(int price) throws Exception {
        PayParams pay = new PayParams();
        pay.setPrice(price);
        // A Boolean left at null tells "no answer yet" apart from a refusal.
        final Boolean[] result = new Boolean[1];
        U8Pay.getInstance().pay(pay, (ok, data) -> result[0] = ok);
        await(() -> result[0] != null);
        return result[0];
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    @Test
    public void userWithNoRecordGetsTheForm() throws Exception {
        // A fresh server has no record for user 1001, so login is expected to start the form
        // activity for that user.
        U8SDK.getInstance().onAuthResult(new UToken(true, 1001));
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent form = shadowOf(game).getNextStartedActivity();
        assertEquals(U8RealNameDialog.class.getName(), form.getComponent().getClassName());
        assertEquals(1001L, form.getLongExtra("userID", 0));
    }

    @Test
    public void formChecksFieldsAndVerifies() throws Exception {
        Intent intent = new Intent(game, U8RealNameDialog.class).putExtra("userID", 1002L);
        U8RealNameDialog form = Robolectric.buildActivity(U8RealNameDialog.class, intent).setup().get();
        Button ok = form.findViewById(id("u8_rn_btn_ok"));
        // With both fields empty, the form is expected to warn and to send nothing to the server.
        ok.performClick();
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().isEmpty());

        ((EditText) form.findViewById(id("u8_rn_realname"))).setText("王芳");
        ((EditText) form.findViewById(id("u8_rn_idcard"))).setText("110101200001011230");
        // A well-formed number that the server is expected to reject: the failure toast appears
        // and the form stays open.
        ok.performClick();
        await(() -> "实名认证失败，请检查姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(id("u8_rn_idcard"))).setText(idCard(30));
        // An adult number built by idCard passes, so the over-18 tip shows and the form finishes.
        ok.performClick();
        awaitTip("u8_rn_tip_over_18");
        assertTrue(form.isFinishing());
        PayParams pay = new PayParams();
        pay.setPrice(500);
        final boolean[] paid = new boolean[1];
        // There is no await here, so the adult's payment must be answered before pay returns.
        U8Pay.getInstance().pay(pay, (yes, data) -> paid[0] = yes);
        assertTrue(paid[0]); // an adult gets no rules: no pay rule, no online session
        assertFalse(server.getRequests().contains("/user/online/start"));
    }

    @Test
    public void channelModeQueryResultStartsTheRules() throws Exception {
        // The channel supports only queryAntiAddiction and answers it at once through onResult.
        // The rules are therefore expected to start from the channel's answer, with no record
        // query sent to the server.
        U8User.getInstance().init(new IUser() {
            public boolean isSupportMethod(String m) { return m.equals("queryAntiAddiction"); }
            public void queryAntiAddiction() { U8SDK.getInstance().onResult(29, "15"); }
            public void realNameRegister() { }
        });
        U8SDK.getInstance().onAuthResult(new UToken(true, 1003));
        await(() -> server.getRequests().contains("/user/online/start"));
        assertFalse(server.getRequests().contains("/user/realname/query"));
        U8SDK.getInstance().onPause(); // the host forwards the lifecycle: pause reports the stop
        await(() -> server.getRequests().contains("/user/online/stop"));
    }

    @Test
    public void nightShowsTheExitTip() throws Exception {
        // With the night switch on, a 15-year-old with a record is expected to get the first
        // rule's tip at login, and its button offers to leave the game.
        server.setNight(true);
        verifyOnServer(1004, idCard(15));
        U8SDK.getInstance().onAuthResult(new UToken(true, 1004));
        Dialog tip = awaitTip("u8_rn_tip_rule1");
        assertEquals("退出游戏", ((Button) tip.findViewById(id("u8_rn_ok"))).getText().toString());
    }

    @Test
    public void ninetyMinutesOnANormalDayStopTheSession() throws Exception {
        // 89 min 30 s (5370 s) has already been played. After another 60 s the total reaches 5430
        // s, past 90 minutes (5400 s), so the tip and the stop request are expected only after the
        // sleep.
        server.setPlayedToday(1006, 89 * 60 + 30);
        verifyOnServer(1006, idCard(15));
        U8SDK.getInstance().onAuthResult(new UToken(true, 1006));
        awaitSession();
        // No tip is expected at login, since the limit is still 30 s away.
        assertNull(ShadowDialog.getLatestDialog());
        Thread.sleep(60_000); // the local timer is a java.util.Timer: real time, not the looper clock
        awaitTip("u8_rn_tip_rule2");
        await(() -> server.getRequests().contains("/user/online/stop"));
    }

    @Test
    public void threeHoursOnAHolidayShowTheHolidayTip() throws Exception {
        server.setHoliday(true);
        // 3 hours (10800 s) has already been played on a holiday, so the tip is expected at login
        // with no waiting.
        server.setPlayedToday(1007, 3 * 3600);
        verifyOnServer(1007, idCard(15));
        U8SDK.getInstance().onAuthResult(new UToken(true, 1007));
        awaitTip("u8_rn_tip_rule3");
        await(() -> server.getRequests().contains("/user/online/stop"));
    }

    @Test // a record starts the rules
    public void minorPaymentOverTheBandLimitIsRefused() throws Exception {
        // For a 12-year-old with a record, the session starts and a payment of 60 is refused after
        // the server is asked. The fifth rule's tip then shows.
        verifyOnServer(1005, idCard(12));
        U8SDK.getInstance().onAuthResult(new UToken(true, 1005));
        awaitSession();
        assertFalse(pay(60));
        assertTrue(server.getRequests().contains("/user/online/query"));
        awaitTip("u8_rn_tip_rule5");
        server.setPaid(1005, 0, 180); // 200 a month under 16: 30 more is over it, 20 is not
        assertFalse(pay(30));
        assertTrue(pay(20));
    }

    @Test
    public void verificationLogsNeitherNameNorIdNumber() throws Exception {
        String idCard = idCard(30);
        verifyOnServer(1008, idCard);
        // Every log line written during verification is searched for the ID number and the name.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(idCard) || item.msg.contains("李明"));
        }
    }

    @Test
    public void tipDialogOkDismissesAndCallsBack() throws Exception {
        final boolean[] clicked = new boolean[1];
        // The dialog is shown directly, without login. The OK button keeps its default text, and a
        // click both calls back and closes the dialog.
        U8RealNameTipDialog.showDialog(game, "标题", "内容", true, () -> clicked[0] = true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("标题", ((TextView) tip.findViewById(id("u8_rn_tip_title"))).getText().toString());
        Button ok = tip.findViewById(id("u8_rn_ok"));
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertTrue(clicked[0]);
        assertFalse(tip.isShowing());
    }
}
