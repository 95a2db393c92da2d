/*
 * Drives ADEasy's ad jobs through TestActivity over the byteDance group and checks the results
 * through callbacks, the Activity's events list and static counters. The start helper writes
 * meta-data, calls ADEasy.init, lets a test change control settings before the Activity exists,
 * builds the Activity and idles so the first loads finish. Time moves only when the Robolectric
 * main looper is idled, so countdowns, intervals and retries cost no real time.
 */
package com.selvinor.adeasy

import android.os.Looper
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvinor.adeasy.activity.AdActivity
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdNative
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.listener.SplashListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The ad jobs of ADEasy through an app Activity, over the Pangle stand-in (byteDance). */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AdTestEnv.reset()

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time; 500 ms is the usual
     * wait after a load or a show.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * tune runs after init but before the Activity is built, so control changes made there already
     * apply to the first loads; the meta pairs are added next to adEasyAds.
     */
    private fun start(
        imp: AdTestEnv.App = AdTestEnv.App(),
        vararg meta: Pair<String, Any>,
        tune: () -> Unit = {}
    ): ActivityController<TestActivity> {
        AdTestEnv.metaData("adEasyAds" to "byteDance", *meta)
        ADEasy.init(app, imp)
        tune()
        val controller = Robolectric.buildActivity(TestActivity::class.java).setup()
        idle()
        return controller
    }

    private fun noMerge() {
        // Turns off merge mode, in which an interstitial call is served by the ins_video
        // parameter, so showInterstitial uses the ins slot.
        ADEasy.getConfigManager().getBaseCtrlManager().setIsMergeInterstitial(false)
    }

    @Test
    fun rewardedVideoRewardsClosesAndReloads() {
        val a = start().get()
        assertTrue(a.adEasy.hasVideo())
        var result: Pair<String, Boolean>? = null
        assertTrue(a.adEasy.showVideo { info, reward -> result = info.type to reward })
        idle()
        // The callback has fired only after idling, so the show and close complete asynchronously.
        assertEquals("video" to true, result)
        assertTrue(a.events.containsAll(listOf("show:video", "click:video", "reward:video", "close:video:true")))
        assertTrue(a.adEasy.hasVideo()) // loaded again after the close
    }

    /** Interstitial rules, with setInterstitialTime and getConfigManager. */
    @Test
    fun interstitialRules() {
        val imp = AdTestEnv.App(level = 0)
        val c = start(imp) {
            noMerge()
            // Step 1 with offset 1: the step counter refuses every other call, and the offset bars
            // interstitials below complete level 1.
            ADEasy.getConfigManager().getInsCtrlManager().setStep(1).setOffset(1)
        }
        val ad = c.get().adEasy
        // Spends one call on the step rule and returns the result of the next, so each use
        // advances the step counter by two calls.
        fun afterStep(): Boolean {
            assertFalse(ad.showInterstitial()) // every other call is taken by the step rule
            return ad.showInterstitial()
        }
        assertFalse(afterStep()) // complete level 0 < offset 1
        imp.level = 1
        var closed: String? = null
        // Taken by the step rule, which leaves the next call free to be tried.
        assertFalse(ad.showInterstitial())
        assertTrue(ad.showInterstitial(true) { closed = it?.type })
        idle()
        assertEquals("ins", closed)
        assertFalse(afterStep()) // within the 60 s interval
        // 0 removes the minimum gap between interstitials, so from here a refusal can only come
        // from the skip or the step rule.
        ADEasy.setInterstitialTime(0)
        ad.notShowInterstitialOnce()
        assertFalse(ad.showInterstitial())
        assertFalse(ad.showInterstitial())
        c.pause().resume() // onResume clears the skip
        assertTrue(afterStep())
    }

    /** The interstitial-video close reaches its callback. */
    @Test
    fun interstitialVideoCloseCallback() {
        val a = start().get()
        var closed: String? = null
        assertTrue(a.adEasy.showInterstitialVideo { closed = it.type })
        idle()
        assertEquals("ins_video", closed)
    }

    @Test
    fun bannerShowsInTheActivityContainerAndHides() {
        val a = start().get()
        assertTrue(a.adEasy.hasBanner())
        // The banner goes into the ViewGroup from onCreateBanner, which is bannerBox, once the
        // looper is idled.
        assertTrue(a.adEasy.showBanner())
        idle()
        assertEquals(1, a.bannerBox.childCount)
        assertTrue(a.events.contains("show:banner"))
        a.adEasy.hideBanner()
        // hideBanner removes the view at once, with no idling.
        assertEquals(0, a.bannerBox.childCount)
    }

    @Test
    fun nativeShowsIntoViewGroupAndIsDestroyed() {
        // The native slot is put into the static config before start so that init picks up the
        // feed tag; code 906 appears only in this entry.
        AdConfig.getAdConfig().nativeList.add(AdNative().apply {
            tag = "feed"
            addParameter(AdParameter().apply { code = "906"; type = "native"; group = "byteDance" })
        })
        val a = start().get()
        val box = FrameLayout(a).also { a.bannerBox.addView(it) }
        // Tag feed and index 0 name the slot; destroyNative takes the same pair.
        assertTrue(a.adEasy.showNative(box, "feed", 0))
        idle()
        assertEquals(1, box.childCount)
        box.getChildAt(0).performClick()
        idle()
        assertTrue(a.events.containsAll(listOf("load:native", "show:native", "click:native")))
        a.events.clear()
        a.adEasy.destroyNative("feed", 0)
        // The ad view is still in box after destroyNative, but clicking it no longer reports.
        box.getChildAt(0).performClick()
        idle()
        assertFalse(a.events.contains("click:native"))
    }

    @Test
    fun splashFinishesAfterItsCountdownOrTheMaxWait() {
        val a = start().get()
        var finished: Boolean? = null
        val listener = object : SplashListener {
            override fun onFinish(success: Boolean) {
                finished = success
            }
        }
        val box = FrameLayout(a).also { a.bannerBox.addView(it) }
        a.adEasy.showSplash(box, listener)
        // After 1 s the splash view is in box and its countdown has not ended.
        idle(1000)
        assertEquals(1, box.childCount)
        assertNull(finished)
        idle(5000)
        assertEquals(true, finished)
        assertEquals(0, box.childCount)

        finished = null
        a.adEasy.showSplash(FrameLayout(a), listener) // never on screen
        // Within 3 s of simulated time the maximum wait ends and reports false.
        idle(3000)
        assertEquals(false, finished)
    }

    @Test
    fun fillLimitFailedLoadRetryAndExplicitLoad() {
        val codes = listOf("901" to "video", "911" to "video", "902" to "ins", "" to "ins_video")
        // The empty code makes an ins_video slot whose load fails; setMaxFill(1) limits the two
        // video codes to one loaded slot.
        val a = start(AdTestEnv.App(codes = codes)) {
            ADEasy.getConfigManager().getVideoCtrlManager().setMaxFill(1)
        }.get()
        assertEquals(1, ActivityAdHandler.countAllAds("video")) // the second video is not loaded
        assertEquals(1, ActivityAdHandler.getCount("")) // the code-less slot failed once
        idle(5000)
        assertEquals(2, ActivityAdHandler.getCount("")) // DelayedManager retried it

        // With auto-load off, a shown video is not replaced until loadAd asks for one.
        a.adEasy.isAutoLoadAD(false)
        assertTrue(a.adEasy.showVideo())
        idle()
        assertEquals(0, ActivityAdHandler.countAllAds("video"))
        a.adEasy.loadAd("video")
        idle()
        assertTrue(a.adEasy.hasVideo())
    }

    /** A new instance of the activity is created before the old one is destroyed. */
    @Test
    fun newInstanceKeepsItsAdsWhenTheOldOneIsDestroyed() {
        // Two instances of TestActivity are alive at once; destroying the older must leave the one
        // loaded video for the newer.
        val old = start()
        val a = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        idle()
        old.pause().stop().destroy()
        assertEquals(1, ActivityAdHandler.countAllAds("video"))
        assertTrue(a.adEasy.showVideo())
        idle()
        assertTrue(a.events.contains("close:video:true"))
        assertTrue(a.adEasy.hasVideo()) // loaded again after the close
    }

    @Test
    fun runtimeTuning() {
        val a = start().get()
        // Weight 0 takes byteDance out of the choice, so no video is available; weight 1 restores
        // it without a reload or idling.
        ADEasy.changeWeight("byteDance", 0)
        assertFalse(a.adEasy.hasVideo())
        ADEasy.changeWeight("byteDance", 1)
        assertTrue(a.adEasy.hasVideo())
        // The switch turns the video job off even while a video is loaded.
        ADEasy.getConfigManager().getVideoCtrlManager().setSwitch(false)
        assertFalse(a.adEasy.showVideo())
    }

    /** The first call opens AdActivity, which loads its own ads; later calls reuse it. */
    @Test
    fun adActivityShowsAndCallsBack() {
        // merge mode (the default): an interstitial call is served by the ins_video parameter
        val a = start(AdTestEnv.App(codes = listOf("901" to "video", "903" to "ins_video"))).get()
        val results = mutableListOf<String>()
        // The first call starts AdActivity with an Intent; the test builds AdActivity from that
        // Intent, with window focus, to serve it.
        AdActivity.showVideo(a) { success, reward -> results += "first:$success:$reward" }
        TTAdSdk.loadMillis = 100 // as on a device, the window has focus before the loads answer
        val host = Robolectric.buildActivity(AdActivity::class.java, shadowOf(a).nextStartedActivity).setup()
            .windowFocusChanged(true)
        idle()
        assertTrue(AdActivity.hasVideo() && AdActivity.hasInterstitial() && AdActivity.hasInterstitialVideo())
        AdActivity.showVideo(a) { _, _ -> results += "throttled" } // within a second of the last call
        // The throttled call starts no Activity, and its callback never reaches results.
        assertNull(shadowOf(a).nextStartedActivity)

        idle(1000)
        AdActivity.showVideo(a) { success, reward -> results += "video:$success:$reward" }
        // Each later call, a second apart, starts an Intent that goes to the running AdActivity
        // through newIntent instead of a new Activity.
        host.newIntent(shadowOf(a).nextStartedActivity)
        idle(1000)
        AdActivity.showInterstitial(a) { success, reward -> results += "ins:$success:$reward" }
        host.newIntent(shadowOf(a).nextStartedActivity)
        idle(1000)
        AdActivity.showInterstitialVideo(a) { success, reward -> results += "ins_video:$success:$reward" }
        host.newIntent(shadowOf(a).nextStartedActivity)
        idle()
        assertEquals(listOf("first:true:true", "video:true:true", "ins:true:true", "ins_video:true:true"), results)
    }

    @Test
    fun privacyUmengExitAndLogFilters() {
        ShadowLog.clear()
        // Only the call-method type is kept, so the lifecycle lines, tagged [0], are absent until
        // addFilterType adds that type below.
        ADEasyLog.setFilterType(ADEasyLog.TYPE_ADEASY_CALL_METHOD)
        val c = start(AdTestEnv.App(), "adEasyUmengSwitch" to true, "adEasyUmengKey" to "uk")
        fun logs(tag: String) = ShadowLog.getLogs().filter { it.tag.startsWith(tag) }.map { it.msg }
        // Before agreePrivacy only preInit is logged for the Umeng key; init with the same key
        // follows the agreement.
        assertTrue(logs("Umeng").contains("preInit:uk,Order"))
        assertFalse(logs("Umeng").any { it.startsWith("init:") })
        ADEasy.agreePrivacy(app)
        assertTrue(logs("Umeng").contains("init:uk,Order,1"))

        c.get().adEasy.showVideo()
        idle()
        // The show is also logged under the ABTest tag as an adEasy event with
        // onAdShow=byteDance-video.
        assertTrue(logs("ABTest").any { it.startsWith("event:adEasy") && it.contains("onAdShow=byteDance-video") })
        val adLogs = logs("ADEasyLog")
        assertTrue(adLogs.any { it.startsWith("[1][TestActivity]:[callShowVideo]") })
        assertFalse(adLogs.any { it.startsWith("[0]") })
        ADEasyLog.addFilterType(ADEasyLog.TYPE_ADEASY_ACTIVITY_LIFE)
        c.pause()
        assertTrue(logs("ADEasyLog").contains("[0][TestActivity]:[onPause]"))
        assertTrue(logs("Umeng").contains("onPause:TestActivity"))

        // exitApp logs the process kill and releases the loaded ads, leaving no video.
        ADEasy.exitApp(app)
        assertTrue(logs("Umeng").contains("onKillProcess"))
        assertEquals(0, ActivityAdHandler.countAllAds("video"))
    }
}
