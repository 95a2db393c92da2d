package com.selvinor.adeasy.inner.config

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.AdTestEnv
import com.selvinor.adeasy.TestActivity
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.inner.crypto.CryptoUtils
import com.selvinor.adeasy.inner.database.DatabaseHelper
import com.selvinor.adeasy.inner.event.EventDao
import com.selvinor.adeasy.inner.event.EventRecord
import com.selvinor.adeasy.utils.KeyManager
import com.selvinor.server.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** Online init, event reporting and device ids against the config server stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnlineServicesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The key and token the server accepts. initOnline passes them through meta-data.
     */
    private val server = ConfigServer("key1", "token1")

    @Before
    fun setUp() {
        AdTestEnv.reset()
        // Each test gets a freshly started server and a client pointed at it.
        ConfigClient.baseUrl = server.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Init and reporting run on other threads, so this idles the main Looper and sleeps in real
     * time, failing after 5 s.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun initOnline(token: String = "token1", config: String = "{}"): AdTestEnv.App {
        AdTestEnv.metaData("adEasyAds" to "byteDance", "adEasyKey" to "key1", "adEasyToken" to token)
        server.setConfig(config)
        val imp = AdTestEnv.App()
        ADEasy.init(app, imp)
        // Init is asynchronous, so the test waits for isInit rather than checking right away.
        await("init") { ADEasy.isInit() }
        return imp
    }

    /** Key/token -> InitServlet -> encrypted config file -> platforms, ctrl blocks, natives, parameters. */
    @Test
    fun initOnlineFromConfigServer() {
        val imp = initOnline(config = """{
            "platforms":[{"group":"byteDance","appId":"6001","weight":2,
                "parameters":[{"code":"801","type":"video","group":"byteDance"}]},
              {"group":"gdt","appId":"7001","parameters":[{"code":"802","type":"ins","group":"gdt"}]}],
            "natives":[{"tag":"feed","parameters":[{"code":"806","type":"native","group":"byteDance"}]}],
            "parameters":{"level":"5"},
            "insCtrl":{"intStep":3,"intTime":1000},"baseCtrl":{"maxErrorNum":4}}""")
        val config = ADEasy.adConfig
        assertEquals(1, imp.initAfter)
        assertEquals(3, config.insCtrl.intStep)
        assertEquals(1000L, config.insCtrl.intTime)
        assertEquals(30000L, config.insCtrl.afVideoTime) // absent field keeps its default
        assertEquals(4, config.baseCtrl.maxErrorNum)
        assertEquals("806", config.getNative("feed").single().parameterList.single().code)
        assertEquals(5, ADEasy.getOLParameter("level").getInt(0))
        assertNull(config.getAppConfig("gdt")) // not listed in adEasyAds
        // byteDance is listed: it is taken from the cloud, not the app
        assertEquals("6001", (config.getAppConfig("byteDance") as ByteDanceConfig).appId)
    }

    /** A token the server refuses falls back to the offline init from meta-data. */
    @Test
    fun refusedTokenFallsBackToMetaData() {
        val imp = initOnline(token = "wrong", config = """{"parameters":{"level":"5"}}""")
        assertEquals(1, imp.initAfter)
        // Level 5 from the server is not applied: the offline fallback leaves the parameter
        // absent, so the default 0 comes back.
        assertEquals(0, ADEasy.getOLParameter("level").getInt(0))
    }

    /**
     * Sets the static last-report time, so the 5 s report limit can be placed on either side.
     */
    private fun lastReportAgo(ms: Long) = EventReporter::class.java.getDeclaredField("lastReportTime")
        .apply { isAccessible = true }.set(null, System.currentTimeMillis() - ms)

    /** Ad events go to tb_event_ad, at most one report per 5 s sends the pending ones, then marked sent. */
    @Test
    fun adEventsAreStoredThenSent() {
        initOnline(config = """{"natives":[{"tag":"feed",
            "parameters":[{"code":"806","type":"native","group":"byteDance"}]}]}""")
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        lastReportAgo(0) // as if init had reported just now (building the Activity takes real time)
        assertTrue(activity.adEasy.showNative(activity.bannerBox, "feed", 0))
        await("native shown") { activity.events.contains("show:native") }

        // stored, not sent yet: within 5 s of the last report
        assertEquals(listOf("onAdLoad", "onAdShow"), EventDao.loadPending().map { it.event })
        assertTrue(server.events.isEmpty())

        // As if the last report were 5 s ago, so the next event triggers sending.
        lastReportAgo(5000)
        activity.bannerBox.getChildAt(0).performClick()
        await("events sent") { EventDao.loadPending().isEmpty() }
        assertEquals(listOf(1, 1, 1), EventDao.query("SELECT * FROM tb_event_ad")!!.map { it.state }) // kept, marked sent
        val code = DeviceIdManager.getUserInfo().getCode()
        // The server records events as code/platform/type/event, in the order they were saved.
        assertEquals(listOf("onAdLoad", "onAdShow", "onAdClick").map { "$code/byteDance/native/$it" }, server.events)
    }

    /** A stored event keeps the time it was saved. */
    @Test
    fun eventKeepsItsTime() {
        DatabaseHelper.initialize(app)
        val id = EventDao.saveEvent(EventRecord().apply { adPlatform = "byteDance"; adType = "video"; event = "onAdShow" })
        val date = EventDao.query("SELECT * FROM tb_event_ad WHERE id=$id")!!.single().date
        // The stored date is local-time text, parsed here with the same pattern in the default
        // zone.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)!!.time
        // The message is the stored date, shown if the check fails.
        assertTrue(date, Math.abs(System.currentTimeMillis() - time) < 5000)
    }

    /** A file whose name has no extension is written, its folders made. */
    @Test
    fun fileWithoutExtensionIsWritten() {
        val file = File(app.filesDir, "cfg/user")
        // Both the missing cfg folder and the file without an extension are created.
        assertTrue(FileHelper.FileWriter.writeBytes("id".toByteArray(), file.path))
        assertEquals("id", file.readText())
    }

    /** User info AES-encrypted in prefs with a file copy that outlives the prefs; OAID and GAID taken. */
    @Test
    fun deviceIdsAreKept() {
        // Storage permissions let the file copy be written outside app data.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Installed so the GAID lookup finds a services package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // Offline, so init makes no config server call.
        ADEasy.offlineMode = true
        ADEasy.init(app, AdTestEnv.App())
        val info = DeviceIdManager.getUserInfo()
        // The GAID arrives asynchronously, after init returns.
        await("gaid") { info.gaid != null }
        val userId = info.userId!!
        assertNotNull(info.oaid)
        // Here getCode() returns the OAID.
        assertEquals(info.oaid, info.getCode())

        val prefs = app.getSharedPreferences("ad_easy", Context.MODE_PRIVATE)
        // Saving is asynchronous, so wait until the decrypted prefs include the GAID.
        await("saved") { CryptoUtils.decrypt(prefs.getString("user_info", null), KeyManager(0).getKey())?.contains(info.gaid!!) == true }
        val saved = prefs.getString("user_info", null)!!
        // Stored encrypted, so the plain user id does not appear in it.
        assertFalse(saved.contains(userId))
        val file = File(StorageDir.path + ".config/" + app.packageName + "/user.config")
        // The file copy holds the same ciphertext as prefs.
        assertEquals(saved, file.readText())

        // prefs cleared (app data wiped): the next start restores the same user from the file copy
        AdTestEnv.reset()
        // commit, not apply, so the clear is finished before init reads prefs.
        prefs.edit().clear().commit()
        ADEasy.offlineMode = true
        ADEasy.init(app, AdTestEnv.App())
        assertEquals(userId, DeviceIdManager.getUserInfo().userId)
        // The restored info is written back to prefs.
        assertNotNull(prefs.getString("user_info", null))
    }
}
