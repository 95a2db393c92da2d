/*
 * Drives the Toutiao ad plug-in through IAd. setUp zeroes TTAdSdk.loadMillis, builds an Activity
 * and calls start, which initialises U8SDK with a fixed settings map and only then constructs
 * ToutiaoAd. One Recorder receives every callback as a tag, so tests compare ordered event lists.
 * Splash ads run in SplashAdActivity: showSplashAd only starts it, and the tests build it
 * themselves from the captured intent. Failures arrive through onFailed as "failed:56" or
 * "failed:57".
 */
package com.u8.sdk.ad.toutiao;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.game.x6.sdk.plugin.U8BX;
import com.game.x6.sdk.utils.AdUtils;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.ResourceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The X6 ad host loads the plug-in with new ToutiaoAd(activity) and calls it through IAd. */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdTest {

    /**
     * The permissions the splash requests, in the order the test expects them. The array length
     * also sizes the grant and deny result arrays.
     */
    private static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Recorder rec = new Recorder();
    private Activity activity;
    private IAd ad;

    /** Records every callback the plug-in gives the host. */
    private static class Recorder implements IRewardVideoAdListener, IRewardedAdListener, INativeAdListener {
        final List<String> events = new ArrayList<>();
        NativeAdData data;
        RewardedVideoAd rewarded;

        @Override public void onFailed(int code, String msg) { events.add("failed:" + code); }
        @Override public void onLoaded() { events.add("loaded"); }
        /**
         * Besides logging, keeps the loaded rewarded ad object.
         */
        @Override public void onLoaded(RewardedVideoAd ad) { rewarded = ad; events.add("loaded"); }
        @Override public void onShow() { events.add("show"); }
        @Override public void onClicked() { events.add("click"); }
        @Override public void onClosed() { events.add("closed"); }
        @Override public void onSkip() { events.add("skip"); }
        @Override public void onReward(String itemName, int itemNum) { events.add("reward:" + itemName + "x" + itemNum); }
        /**
         * Keeps the NativeAdData so the test can later pass it to bindAdToView.
         */
        @Override public void onNativeAdLoaded(NativeAdData data) { this.data = data; events.add("native"); }
    }

    /** Counts how often the splash leaves. */
    public static class CountingSplash extends SplashAdActivity {
        /**
         * Counts finish calls so a test can show the splash leaves exactly once, even when both
         * its timer and a late ad load could end it.
         */
        int finishes;

        @Override public void finish() { finishes++; super.finish(); }
    }

    @Before
    public void setUp() {
        // A static setting, so each test resets it. With 0 the ad loads answer without delay;
        // slowSplashLoadLeavesOnce raises it to 2500 ms.
        TTAdSdk.loadMillis = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(Collections.<String, String>emptyMap());
    }

    /** The host starts with its settings, then loads the plug-in. */
    private void start(Map<String, String> changes) {
        Map<String, String> cfg = new HashMap<>();
        String[] kv = {"TT_AD_APP_ID", "5001", "TT_AD_APP_NAME", "game", "TT_AD_SPLASH_POS_ID", "splash1",
                "TT_AD_POPUP_TYPE", "express", "TT_AD_POPUP_POS_ID", "popup1", "TT_AD_POPUP_WIDTH", "300",
                "TT_AD_POPUP_HEIGHT", "200", "TT_AD_POPUP_ORIENTATION", "portrait", "TT_AD_BANNER_POS_ID", "banner1",
                "TT_AD_BANNER_WIDTH", "320", "TT_AD_BANNER_HEIGHT", "50", "TT_AD_BANNNER_INTERVAL_SECS", "30",
                "TT_AD_REWARD_VIDEO_POS_ID", "reward1", "TT_AD_VIDEO_POS_ID", "video1",
                "TT_AD_VIDEO_ORIENTATION", "landscape", "TT_AD_VIDEO_WIDTH", "0", "TT_AD_VIDEO_HEIGHT", "0",
                "TT_AD_NATIVE_POS_ID", "native1", "TT_AD_NATIVE_AD_TYPE", "1", "TT_AD_NATIVE_WIDTH", "600",
                "TT_AD_NATIVE_HEIGHT", "300"};
        // Keys sit at even indexes and their values follow. changes is applied afterwards, so a
        // test can blank a position ID or change a type with a single entry.
        for (int i = 0; i < kv.length; i += 2) cfg.put(kv[i], kv[i + 1]);
        cfg.putAll(changes);
        // Keeps the host's order: the SDK gets its settings before the plug-in is constructed.
        U8SDK.getInstance().init(activity, new SDKParams(cfg));
        ad = new ToutiaoAd(activity);
        // Runs any work posted during construction, so init results such as isInited are settled
        // before the test starts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so posted callbacks are already recorded. The whole list is compared, so an
     * extra or reordered event fails the test.
     */
    private void assertEvents(String... expected) {
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(expected), rec.events);
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call of this helper takes the
     * intent its own showSplashAd produced.
     */
    private Intent splashIntent() {
        ad.showSplashAd(rec);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void initFromSdkParamsReachesU8bx() {
        assertTrue(U8BX.getInstance().isInited());
        assertNull(U8BX.getInstance().getInitError());
    }

    @Test
    public void bannerLandsAtPositionAndCloses() {
        ad.showBannerAd(AdUtils.POS_TOP, rec);
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The POS_TOP form adds its own container as the last child of the content view. The
        // banner inside it is a TextView showing the position ID.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TextView banner = (TextView) container.getChildAt(0);
        assertEquals("banner1", banner.getText().toString());
        banner.performClick();
        assertEvents("loaded", "show", "click");

        // Closing detaches the container from the content view and removes the banner from it.
        ad.closeBannerAd();
        assertNull(container.getParent());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashActivityShowsAdAndFinishes() {
        Intent intent = splashIntent();
        // The splash position ID reaches the activity as the "codeID" extra.
        assertEquals("splash1", intent.getStringExtra("codeID"));
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        // the user grants the permissions once the screen is up; the ad arrives after that
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this grants all three
        // permissions.
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[SPLASH_PERMISSIONS.length]);
        shadowOf(getMainLooper()).idle();
        FrameLayout container = (FrameLayout) ResourceHelper.getView(splash, "R.id.u8_toutiao_splash_container");
        assertEquals(1, container.getChildCount());
        // Once the ad view is added, the placeholder holder is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, ResourceHelper.getView(splash, "R.id.tt_splash_holder").getVisibility());
        assertFalse(splash.isFinishing());

        // Advances the looper clock by 6 seconds so the splash runs its course: it reports closed
        // and then finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEvents("loaded", "show", "closed");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void popupExpressAndNewFullScreen() {
        ad.showPopupAd(rec);
        // The express popup reports show, click and closed, with no loaded event.
        assertEvents("show", "click", "closed");

        rec.events.clear();
        // "NEW" switches the popup to the full-screen form, which reports loaded and two closed
        // events.
        start(Collections.singletonMap("TT_AD_POPUP_TYPE", "NEW"));
        ad.showPopupAd(rec);
        assertEvents("loaded", "show", "click", "closed", "closed");
    }

    @Test
    public void fullScreenVideo() {
        ad.showVideoAd(rec);
        assertEvents("loaded", "show", "click", "closed", "closed");
    }

    @Test
    public void rewardedVideoRewardsWhatWasAskedFor() {
        ad.showRewardVideoAd("gold", 5, rec);
        // The reward carries the item name and count given to showRewardVideoAd, and it arrives
        // between the two closed events.
        assertEvents("loaded", "show", "click", "closed", "reward:goldx5", "closed");
    }

    @Test
    public void nativeAdLoadsAndBindsToViews() {
        ad.loadNativeAd(activity, rec);
        assertEvents("native");
        // The native ad's title is its position ID, native1.
        assertEquals("native1", rec.data.getTitle());

        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        container.addView(title);
        activity.setContentView(container);
        // Binding returns true, and a click on a registered view later reports show and then
        // click.
        assertTrue(ad.bindAdToView(activity, rec.data, container, Collections.<View>singletonList(title), null, rec));
        shadowOf(getMainLooper()).idle();
        title.performClick();
        assertEvents("native", "show", "click");

        // An empty NativeAdData cannot be bound: the call returns false and reports 57.
        assertFalse(ad.bindAdToView(activity, new NativeAdData(), container, Collections.<View>singletonList(title), null, rec));
        assertEvents("native", "show", "click", "failed:57");
    }

    @Test
    public void failedStartAndLoadsReportToHost() {
        Map<String, String> empty = new HashMap<>();
        // A blank app ID makes init fail, and each blank position ID covers one of the show and
        // load calls below.
        for (String key : new String[]{"TT_AD_APP_ID", "TT_AD_POPUP_POS_ID", "TT_AD_BANNER_POS_ID",
                "TT_AD_REWARD_VIDEO_POS_ID", "TT_AD_VIDEO_POS_ID", "TT_AD_NATIVE_POS_ID"}) empty.put(key, "");
        start(empty);
        assertFalse(U8BX.getInstance().isInited());
        assertTrue(U8BX.getInstance().getInitError().startsWith("ad sdk init failed."));

        FrameLayout container = new FrameLayout(activity);
        container.addView(new TextView(activity));
        ad.showBannerAd(container, rec);
        ad.showPopupAd(rec);
        ad.showVideoAd(rec);
        ad.showRewardVideoAd("gold", 5, rec);
        ad.loadNativeAd(activity, rec);
        // Each call reports 56 once. The banner call also removes the TextView the container
        // already held, so the count below is 0.
        assertEvents("failed:56", "failed:56", "failed:56", "failed:56", "failed:56");
        assertEquals(0, container.getChildCount());

        // native ad types other than banner (1) and popup (2) are refused before any request
        rec.events.clear();
        // Only this entry changes, so the app ID is back and init succeeds; the native type alone
        // causes the 57.
        start(Collections.singletonMap("TT_AD_NATIVE_AD_TYPE", "3"));
        ad.loadNativeAd(activity, rec);
        assertEquals(Collections.singletonList("failed:57"), rec.events);
    }

    @Test
    public void splashRefusedFailedOrLeftFinishes() {
        // permissions refused: 57, a tip, the app's settings page
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, splashIntent()).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        // The request holds exactly these three permissions, in this order.
        assertEquals(Arrays.asList(SPLASH_PERMISSIONS), Arrays.asList(req.requestedPermissions));
        int[] denied = new int[SPLASH_PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denying all three shows the tip toast, opens the app's settings page, finishes the
        // splash and reports 57.
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        assertEquals(ResourceHelper.getString(splash, "R.string.u8_tt_permission_tip"), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
        assertEvents("failed:57");

        // load error: 56
        shadowOf(activity.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        start(Collections.singletonMap("TT_AD_SPLASH_POS_ID", ""));
        splash = Robolectric.buildActivity(SplashAdActivity.class, splashIntent()).setup().get();
        assertEvents("failed:57", "failed:56");
        assertTrue(splash.isFinishing());

        // the user clicks the ad, leaves and comes back: the splash ends at once
        start(Collections.<String, String>emptyMap());
        // The click is followed by pause, stop, restart, start and resume, the lifecycle of
        // leaving and coming back. On return the splash finishes at once, and no closed event
        // follows the click.
        ActivityController<SplashAdActivity> c = Robolectric.buildActivity(SplashAdActivity.class, splashIntent()).setup();
        shadowOf(getMainLooper()).idle();
        ((FrameLayout) ResourceHelper.getView(c.get(), "R.id.u8_toutiao_splash_container")).getChildAt(0).performClick();
        c.pause().stop().restart().start().resume();
        assertEvents("failed:57", "failed:56", "loaded", "show", "click");
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void bannerIsReplacedAndDislikeDetachesIt() {
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        activity.addContentView(first, new ViewGroup.LayoutParams(-1, -2));
        activity.addContentView(second, new ViewGroup.LayoutParams(-1, -2));
        ad.showBannerAd(first, rec);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, first.getChildCount());

        // Showing a banner in another container removes the earlier one from first.
        ad.showBannerAd(second, rec);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, first.getChildCount());
        // A long click reports skip and removes the banner from its container.
        second.getChildAt(0).performLongClick();
        assertEvents("loaded", "show", "loaded", "show", "skip");
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void slowSplashLoadLeavesOnce() {
        // the ad answers after the 2000 ms splash timer has already moved on
        TTAdSdk.loadMillis = 2500;
        shadowOf(activity.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        // The intent names SplashAdActivity, but Robolectric builds the class passed here. Ten
        // seconds cover both the 2000 ms timer and the 2500 ms load, and finish is still counted
        // once.
        CountingSplash splash = Robolectric.buildActivity(CountingSplash.class, splashIntent()).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        assertEquals(1, splash.finishes);
    }

    @Test
    public void splashGoesOnWhenThePermissionRequestIsCancelled() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, splashIntent()).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        // Empty arrays model a cancelled request. The splash then loads and closes as it does when
        // the permissions are granted.
        splash.onRequestPermissionsResult(req.requestCode, new String[0], new int[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEvents("loaded", "show", "closed");
        assertTrue(splash.isFinishing());
    }
}
