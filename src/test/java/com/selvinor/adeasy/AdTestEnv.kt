/*
 * Gives the tests the app's side of ADEasy and a way to start each test from a blank state. App
 * reports a settable complete level, counts onInitAfter calls and builds the byteDance config from
 * a (code, type) list. metaData writes the application meta-data that the tests configure ADEasy
 * with. reset rewrites ADEasy's static state, some private fields through reflection, and restores
 * the default config and log filters. TestActivity forwards its lifecycle to its ADEasyInstance
 * and records each callback as a short string in events.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.UserOpt
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.inner.config.PreferenceCache
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.manager.DelayedManager
import com.selvinor.adeasy.manager.AdManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's part in the tests: the Application-side implementation, an Activity that forwards its
 * lifecycle to ADEasy, and the reset of ADEasy's process-wide state between tests (Robolectric
 * keeps static state for the whole run).
 */
object AdTestEnv {

    /**
     * Default slots: one code for each ad type, all in the byteDance group.
     */
    val CODES = listOf("901" to "video", "902" to "ins", "903" to "ins_video", "904" to "banner", "905" to "splash")

    /** The app's ADEasyApplicationImp: byteDance with the given (code, type) list. */
    class App(var level: Int = 0, private val codes: List<Pair<String, String>> = CODES) : ADEasyApplicationImp {
        var initAfter = 0
        override fun getCompleteLevel() = level
        override fun onInitAfter() {
            initAfter++
        }

        // Returns a config only for byteDance, with app id 5001 and each (code, type) added as a
        // parameter; any other group gets null.
        override fun createAdPlatformConfig(group: String): PlatformConfig? =
            if (group == "byteDance") AdConfig.createByteDance("5001").apply {
                codes.forEach { (code, type) -> addParameter(code, type) }
            } else null
    }

    /**
     * Replaces the whole meta-data Bundle, so a call with no pairs, as at the end of reset, drops
     * keys set earlier; values other than Boolean and Int are stored as strings.
     */
    fun metaData(vararg pairs: Pair<String, Any>) {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        pairs.forEach { (k, v) ->
            when (v) {
                is Boolean -> bundle.putBoolean(k, v)
                is Int -> bundle.putInt(k, v)
                else -> bundle.putString(k, v.toString())
            }
        }
        // Edits the package info held by Robolectric's package manager, where the application's
        // meta-data is read from.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData = bundle
    }

    /**
     * getDeclaredField finds only fields declared by that exact class and throws
     * NoSuchFieldException for any other name.
     */
    private fun setStatic(cls: Class<*>, name: String, value: Any?) =
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    /**
     * Clears the collection in place, so code that already holds it sees it empty.
     */
    private fun clearStatic(cls: Class<*>, name: String) =
        (cls.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    /**
     * Every test calls this first; a static that a test changes and this leaves alone would carry
     * over into the next test.
     */
    fun reset() {
        setStatic(ADEasy::class.java, "initialized", false)
        setStatic(ADEasy::class.java, "lastInterstitialTime", 0L)
        setStatic(ADEasy::class.java, "interstitialStepCount", 0)
        setStatic(ADEasy::class.java, "umengPending", true)
        ADEasy.appCreated = false
        ADEasy.offlineMode = false
        ADEasy.umengEnabled = false
        ADEasy.instances.clear()
        ADEasy.olParameters = mutableMapOf()
        AdManager.initialized = false
        // Drops loaded ads and their counts, so countAllAds and getCount start from nothing.
        ActivityAdHandler.release()
        clearStatic(DelayedManager::class.java, "retryingKeys")
        (DelayedManager::class.java.getDeclaredField("retries").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        // Zeroed so no call from an earlier test counts as recent.
        setStatic(ADEasyTools::class.java, "lastClickTime", 0L)
        (PreferenceCache::class.java.getDeclaredField("cache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        // The AdConfig singleton outlives reset, so its lists are cleared and each control block
        // is replaced with a fresh default object.
        AdConfig.getAdConfig().apply {
            adAppConfigMap.clear()
            adParameterList.clear()
            nativeList.clear()
            // refresh 0: the banner refresh runs on a java.util.Timer thread that would outlive the test
            insCtrl = InsCtrl(); videoCtrl = VideoCtrl(); bannerCtrl = BannerCtrl().apply { refreshTime = 0 }
            splashCtrl = SplashCtrl(); baseCtrl = BaseCtrl(); nativeCtrl = NativeCtrl(); userOpt = UserOpt()
        }
        // All three log types are on by default; a test that filters narrows this set itself.
        ADEasyLog.setFilterType(ADEasyLog.TYPE_ADEASY_ACTIVITY_LIFE, ADEasyLog.TYPE_ADEASY_CALL_METHOD, ADEasyLog.TYPE_ADEASY_CALL_BACK)
        // Loads answer without delay unless a test sets one, as adActivityShowsAndCallsBack does.
        TTAdSdk.loadMillis = 0
        metaData()
    }
}

/**
 * An app Activity: creates its ADEasyInstance in onCreate and forwards the lifecycle; records the
 * callbacks it gets.
 */
open class TestActivity : Activity(), ADEasyActivityImp {
    /**
     * Set in onCreate; reading it before the Activity is created throws.
     */
    lateinit var adEasy: ADEasy.ADEasyInstance
    lateinit var bannerBox: FrameLayout
    val events = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bannerBox is both the content view and what onCreateBanner returns, so banners and the
        // tests' own views land inside it.
        bannerBox = FrameLayout(this)
        setContentView(bannerBox)
        // getInstance comes before the forwarded onCreate; before init that onCreate is queued and
        // replayed when ADEasy.init runs.
        adEasy = ADEasy.getInstance(this, this)
        adEasy.onCreate()
    }

    override fun onResume() {
        super.onResume()
        adEasy.onResume()
    }

    override fun onPause() {
        super.onPause()
        adEasy.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        adEasy.onDestroy()
    }

    override fun onCreateBanner(): ViewGroup = bannerBox
    override fun isActivityFinish() = isFinishing
    override fun onAdInit() { events += "init" }
    /**
     * Only the type is recorded, so a load from cache leaves the same entry as a fresh load.
     */
    override fun onAdLoad(adInfo: ADInfo, isCache: Boolean) { events += "load:${adInfo.type}" }
    override fun onAdShow(adInfo: ADInfo) { events += "show:${adInfo.type}" }
    override fun onAdClick(adInfo: ADInfo) { events += "click:${adInfo.type}" }
    override fun onAdRewarded(adInfo: ADInfo) { events += "reward:${adInfo.type}" }
    override fun onAdClose(adInfo: ADInfo, withReward: Boolean) { events += "close:${adInfo.type}:$withReward" }
    /**
     * adInfo may be null, and the entry then reads error:null followed by the message.
     */
    override fun onAdError(adInfo: ADInfo?, message: String?) { events += "error:${adInfo?.type}:$message" }
}
