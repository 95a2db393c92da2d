/*
 * Tests ADEasy's start-up without a network: init configured from manifest meta-data, typed
 * lookups of OL parameters parsed from JSON, and the opening of AdActivity. Each test first calls
 * AdTestEnv.reset(), since ADEasy's state lives in static fields shared by every test in the run.
 */
package com.selvinor.adeasy

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import com.google.gson.Gson
import com.selvinor.adeasy.activity.AdActivity
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.info.OLConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ADEasyInitTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AdTestEnv.reset()

    /** Offline init from meta-data; an instance made before init replays its onCreate. */
    @Test
    fun initFromMetaDataReplaysQueuedLifecycle() {
        // adEasyAds names the platform group to set up, and adEasyDebug is stored as a Boolean in
        // the meta-data Bundle.
        AdTestEnv.metaData("adEasyAds" to "byteDance", "adEasyDebug" to true)
        // The Activity is built before ADEasy.init, so its instance exists while ADEasy is still
        // uninitialised.
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        assertFalse(activity.adEasy.canShowInterstitial(false)) // onCreate is queued

        val inits = mutableListOf<String?>()
        ADEasy.setInitListener(object : ADInitListener {
            override fun onInitSuccess(msg: String?) { inits += msg }
            override fun onInitFail(code: String?, error: String?) { inits += "fail:$code" }
        })
        val imp = AdTestEnv.App()
        ADEasy.init(app, imp)
        assertTrue(ADEasy.isInit())
        assertEquals(1, imp.initAfter)
        assertTrue(AdConfig.getAdConfig().getAppConfig("byteDance") is ByteDanceConfig)
        assertTrue(activity.adEasy.canShowInterstitial(false)) // queued onCreate replayed
        // The listener result and the loads are checked only after the main looper has run its
        // posted work for 300 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Exactly one success, carrying the group name, and no fail entry.
        assertEquals(listOf("byteDance"), inits)
        assertTrue(activity.events.containsAll(listOf("init", "load:video", "load:ins", "load:banner")))
    }

    @Test
    fun olParametersAreTyped() {
        // Every parameter value arrives as a JSON string; the typed getters convert it and return
        // the given default when it does not parse (bad) or the key is absent (missing).
        val config = Gson().fromJson(
            """{"parameters":{"level":"5","ratio":"0.5","on":"true","big":"9000000000","bad":"x"}}""",
            OLConfig::class.java
        )
        ADEasy.olParameters = config.toParameterMap(app)
        assertEquals(5, ADEasy.getOLParameter("level").getInt(0))
        assertEquals(0.5f, ADEasy.getOLParameter("ratio").getFloat(0f), 0f)
        assertTrue(ADEasy.getOLParameter("on").getBoolean(false))
        // 9000000000 is beyond the Int range, so it is read back with getLong.
        assertEquals(9000000000L, ADEasy.getOLParameter("big").getLong(0L))
        assertEquals(7, ADEasy.getOLParameter("bad").getInt(7))
        assertEquals("d", ADEasy.getOLParameter("missing").getString("d"))
    }

    @Test
    fun adActivityOpensWithItsLayout() {
        val intent = Intent(app, AdActivity::class.java).putExtra("model", "video")
        val activity = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // The layout AdActivity sets is a FrameLayout, placed as the first child of the content
        // view.
        assertTrue(content!!.getChildAt(0) is FrameLayout)
        // The Activity opened with model "video", but nothing has loaded yet.
        assertFalse(AdActivity.hasVideo())
    }
}
