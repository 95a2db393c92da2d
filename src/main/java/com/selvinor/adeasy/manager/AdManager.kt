/*
 * Manages ads for one Activity. It keeps one ActivityAdHandler per configured platform group and
 * picks among handlers or ad parameters by weighted random draw, trying the rest in turn when the
 * drawn one fails. Show calls register a temporary AdListener through privateListener that updates
 * adState and removes itself on close. Lifecycle calls are forwarded to every handler. Banner
 * refresh, reload throttling and the splash timeout all run on one main-thread Handler, so
 * onDestroy can cancel them together. loadPlatforms must fill the platform map before any other
 * call can reach a handler.
 */
package com.selvinor.adeasy.manager

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.Keep
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.info.config.base.Weight
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.manager.AdState
import com.selvinor.adeasy.inner.manager.BannerRefreshTimer
import com.selvinor.adeasy.inner.manager.NativeAdManager
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener

/**
 * 广告管理器（侧重管理）
 */
@Suppress("MemberVisibilityCanBePrivate")
class AdManager(
        private val activity: Activity,
        private val handlerListener: ADHandlerListener,
        private val activityImp: ADEasyActivityImp,
        private val privateListener: AdPrivateListener
) : ADEasyADImp, ADEasyLifeImp {

    companion object {
        /**
         * Lives in the companion, so it is shared by every AdManager in the process. Once onCreate
         * sets it, no later instance calls onInitActivity again.
         */
        var initialized: Boolean = false
    }

    /**
     * Lets the owner register and unregister the per-show AdListener wrappers, so ad events for a
     * type reach them. Each wrapper removes itself on onAdClose.
     */
    @Keep
    interface AdPrivateListener {
        fun addAdListener(adListener: AdListener)
        fun removeAdListener(adListener: AdListener)
    }

    private val adConfig: AdConfig = AdConfig.getAdConfig()
    /**
     * Maps a platform group to its handler. Insertion order is kept, so the reverse walk in
     * pickPlatform follows config order. Show paths look handlers up by AdParameter.group, and a
     * group with no entry counts as a failed pick.
     */
    private val platforms = linkedMapOf<String, ActivityAdHandler>()
    /**
     * Started in onResume and reset in onPause. Its ticks reach BannerRefreshListener.
     */
    private val refresher = BannerRefreshTimer()
    private val nativeManager: NativeAdManager = NativeAdManager(activity, handlerListener)
    /**
     * Holds the showing and shown flags per ad kind. Show paths and onAdShow set them, and
     * resetAdState clears them on close.
     */
    private val adState = AdState()

    /**
     * When true, onCreate ends with loadAd() for the four default types. It must be set before
     * onCreate to have any effect there.
     */
    private var autoLoad: Boolean = true

    private val log: ADEasyLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_DETAILED_STEPS)

    /**
     * Minimum gaps in milliseconds between throttled reloads in reloadIfDue, one for each ad type.
     */
    private val videoInterval = 5000
    private val bannerInterval = 5000
    private val insInterval = 5000
    private val insVideoInterval = 5000
    /**
     * Every delayed or posted task of this manager goes through this main-looper Handler. That is
     * why removeCallbacksAndMessages(null) drops banner-refresh posts and the splash timeout
     * together.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A value of 0 means not yet stamped. The first reloadIfDue call for the type only records the
     * current time.
     */
    private var lastVideoTime: Long = 0
    private var lastBannerTime: Long = 0
    private var lastInsTime: Long = 0
    private var lastInsVideoTime: Long = 0

    /**
     * Kept so showPendingSplash can retry a splash that showSplash could not start before ADEasy
     * was initialised. onDestroy clears them.
     */
    private var splashContainer: ViewGroup? = null
    private var splashListener: SplashListener? = null
    /**
     * Guards against a second concurrent splash. It is set only after a successful pick and
     * cleared on close, on fail or by the timeout.
     */
    private var splashShowing: Boolean = false


    private val activityName: String
        get() = activity.javaClass.simpleName

    /**
     * Re-shows the banner on each refresher tick, but only while adState says a banner is showing.
     * After hideBanner, ticks do nothing.
     */
    inner class BannerRefreshListener : BannerRefreshTimer.RefreshListener {
        override fun onRefresh() {
            // Posting onto the main-looper Handler makes showBanner run on the main thread
            // whatever thread the tick came from. onDestroy's removeCallbacksAndMessages also
            // drops a tick that is still queued.
            handler.post {
                if (adState.isBannerShowing) {
                    showBanner()
                }
            }
        }
    }

    init {
        refresher.setListener(BannerRefreshListener())
    }

    /**
     * Builds one handler per PlatformConfig returned by allAppConfig, keyed by group. A group
     * whose createAdHandler returns null is left out. A repeated group overwrites the earlier
     * entry.
     */
    fun loadPlatforms(activity: Activity) {
        adConfig.allAppConfig { platformConfig: PlatformConfig ->
            val handler = ActivityAdHandler.createAdHandler(
                    platformConfig.group,
                    activity
            )
            handler?.let {
                platforms[platformConfig.group] = it
            }
        }
        // Only logs. The manager keeps working with an empty map, and every pick then returns
        // false.
        if (platforms.isEmpty()) {
            ADEasyLogUtil.e("空的AdConfig,请为广告平台配置AdConfig")
        }
    }

    /**
     * Clears both the showing and shown flags for the ad's kind. "ins" and "ins_video" share the
     * same pair. The isShown argument does not change the result.
     */
    fun resetAdState(adInfo: ADInfo, isShown: Boolean) {
        when (adInfo.type) {
            "ins", "ins_video" -> {
                adState.isInsShowing = false
                adState.isInsShown = false
            }
            "video" -> {
                adState.isVideoShowing = false
                adState.isVideoShown = false
            }
            "banner" -> {
                adState.isBannerShowing = false
                adState.isBannerShown = false
            }
            else -> {
            }
        }
    }

    /**
     * Wraps the caller's listener so it sees every event for this type. Close unregisters the
     * wrapper before clearing adState and only then forwards the event, so the caller's onAdClose
     * runs after the state is reset.
     */
    private fun listenAd(type: String, listener: AdListener) {
        val adListener: AdListener = object : AdListener(type) {
            override fun onAdClick(adInfo: ADInfo) {
                listener.onAdClick(adInfo)
            }

            override fun onAdClose(adInfo: ADInfo, isShown: Boolean) {
                privateListener.removeAdListener(this)
                resetAdState(adInfo, isShown)
                listener.onAdClose(adInfo, isShown)
            }

            override fun onAdError(info: ADInfo?, error: String?) {
                listener.onAdError(info, error)
            }

            override fun onAdLoad(isPreload: Boolean, adInfo: ADInfo) {
                listener.onAdLoad(isPreload, adInfo)
            }

            override fun onAdLoadFail(info: ADInfo?, error: String?) {
                listener.onAdLoadFail(info, error)
            }

            override fun onAdRewarded(adInfo: ADInfo) {
                listener.onAdRewarded(adInfo)
            }

            override fun onAdShow(adInfo: ADInfo) {
                // Marks the kind as shown in adState before the caller hears about it.
                this@AdManager.onAdShow(adInfo)
                listener.onAdShow(adInfo)
            }

            override fun onAdShowFail(info: ADInfo?, error: String?) {
                listener.onAdShowFail(info, error)
            }
        }
        privateListener.addAdListener(adListener)
    }

     /**
      * A one-shot close hook. Only close and show are overridden. Other events fall back to
      * AdListener's own behaviour, and the callback runs only on close.
      */
     private fun listenAdCallback(type: String, callback: (adInfo: ADInfo) -> Unit) {
        val adListener: AdListener = object : AdListener(type) {

            override fun onAdClose(adInfo: ADInfo, isShown: Boolean) {
                privateListener.removeAdListener(this)
                resetAdState(adInfo, isShown)
                callback(adInfo)
            }

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
            }
        }

        privateListener.addAdListener(adListener)
    }

    /**
     * Turns ad events into result codes: 0 on show, 1 on close, -1 on error, load failure or show
     * failure. Only close unregisters the listener, so after a failure it stays registered.
     */
    private fun listenAdResult(
            type: String,
            callback: (
                    adInfo: ADInfo,
                    result: Int
            ) -> Unit
    ) {
        val adListener: AdListener = object : AdListener(type) {

            override fun onAdClose(adInfo: ADInfo, isShown: Boolean) {
                privateListener.removeAdListener(this)
                resetAdState(adInfo, isShown)
                callback(adInfo, 1)
            }

            override fun onAdError(info: ADInfo?, error: String?) {
                super.onAdError(info, error)
                // A failure with no ADInfo produces no callback. In that case the splash only ends
                // through its timeout.
                info?.let { callback(it, -1) }

            }

            override fun onAdLoadFail(info: ADInfo?, error: String?) {
                super.onAdLoadFail(info, error)
                info?.let { callback(it, -1) }
            }

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
                callback(adInfo, 0)
            }

            override fun onAdShowFail(info: ADInfo?, error: String?) {
                super.onAdShowFail(info, error)
                info?.let { callback(it, -1) }
            }
        }

        privateListener.addAdListener(adListener)
    }

    /**
     * Asks each handler for each type in order. For example, two platforms and types [video,
     * banner] give four loadAd calls.
     */
    fun loadAdTypes(typeList: List<String>) {
        // Every platform, weight zero included, gets the load call.
        forEachPlatform { handler ->
            for (type in typeList) {
                handler.loadAd(activity, type)
            }
        }
    }

    /**
     * Runs the action on every positive-weight handler in a random weighted order, then on the
     * rest. The lambda returns false so that pickPlatform drops each visited handler and draws
     * again until none are left.
     */
    private fun forEachPlatform(action: (ActivityAdHandler) -> Unit) {
        pickPlatform { handler ->
            action.invoke(handler)
            false
        }
        // A handler of weight zero is never drawn, so it runs the action after the walk.
        platforms.values.filter { it.config.weight <= 0 }.forEach(action)
    }

    /**
     * Draws a video parameter by weight and shows it on the handler for that parameter's group. On
     * failure it may reload that handler and then tries the remaining parameters. It returns true
     * as soon as one shows. The listener is attached only after a successful show.
     */
    fun showVideoWithListener(listener: AdListener): Boolean {
        val parameterList: MutableList<AdParameter> = adConfig.allParameter("video")
        return pickParameter(parameterList, { parameter ->
            val handler = platforms[parameter.group]
            if (handler != null) {
                val isShow = handler.showAd(activity, parameter)
                if (isShow) {
                    adState.isVideoShowing = true
                    log.logInfo(
                            activityName,
                            "callShowVideo",
                            null,
                            "success :${handler.config.group}"
                    )
                    listenAd("video", listener)
                } else {
                    log.logWarning(
                            activityName,
                            "callShowVideo",
                            null,
                            "no ad:${handler.config.group}"
                    )
                    // Reloads only if all platforms together hold fewer than maxFill videos, so a
                    // failed show does not keep stacking loads.
                    if (canLoad("video")) {
                        handler.loadAd(activity, "video")
                    }
                }
                isShow
            } else {
                false
            }
        })
    }

    /**
     * Example: maxFill 2 with countAds of 1 and 1 gives 2 < 2, which is false, so no load. A
     * maxFill of -1 always allows a load.
     */
    private fun canLoad(type: String): Boolean {
        val maxFill = getMaxFillFor(type)
        return maxFill < 0 || countAvailableAds(type) < maxFill //小于0表示不限制填充数
    }

    /**
     * Weighted random choice. Handlers whose weight is 0 or less add nothing to the total and
     * cannot be drawn. When the action returns false, the drawn handler is removed and the draw
     * repeats on the rest. The result is true only if some action returned true.
     */
    private fun pickPlatform(
            list: List<ActivityAdHandler> = platforms.values.toList(),
            action: (ActivityAdHandler) -> Boolean
    ): Boolean {
        if (list.isEmpty()) {
            log.logWarning(
                    activityName,
                    "assignHandler",
                    null,
                    "fail - no platform"
            )
            return false
        }
        val adList: MutableList<ActivityAdHandler> = ArrayList(list)
        var totalWeight = 0
        adList.forEach { handler ->
            val weight = handler.config.weight
            totalWeight += if (weight > 0) weight else 0
        }
        // Gives an integer in [0, totalWeight). If every weight is 0, this is 0 and the loop below
        // draws nothing.
        val randomResult = (Math.random() * totalWeight).toInt()
        var currWeight = 0
        // Walks from the last handler and accumulates weights. Example: weights A=3 and B=1, total
        // 4. B covers r=0 and A covers r=1..3, so A is drawn 3 times in 4.
        for (i in adList.indices.reversed()) {
            val handler = adList[i]
            currWeight += handler.config.weight
            if (randomResult >= currWeight) {
                continue
            }
            val result = action(handler)
            log.logInfo(
                    activityName,
                    "assignHandler",
                    null,
                    "${handler.config.group}:$result"
            )
            return if (result) {
                true
            } else {
                // Works on a copy of the list, so removing the failed handler never touches the
                // platform map.
                adList.remove(handler)
                if (adList.isEmpty()) {
                    false
                } else {
                    pickPlatform(adList, action)
                }
            }
        }
        return false
    }

    /**
     * Sums countAds for the type over every handler, zero-weight ones included.
     */
    private fun countAvailableAds(type: String): Int {
        var count = 0
        forEachPlatform { handler -> count += handler.countAds(type) }
        return count
    }

    /**
     * The same weighted draw and retry as pickPlatform, but over configured parameters. A
     * parameter is removed when its action fails, for example when its group has no handler.
     */
    private fun <T : Weight> pickParameter(
            list: List<T>,
            action: (parameter: T) -> Boolean
    ): Boolean {
        if (list.isEmpty()) {
            log.logWarning(
                    activityName,
                    "assignParameter",
                    null,
                    "fail - no platform"
            )
            return false
        }
        val adList: MutableList<T> = ArrayList(list)
        var totalWeight = 0
        adList.forEach { parameter ->
            val weight = parameter.weight
            totalWeight += if (weight > 0) weight else 0
        }
        val randomResult = (Math.random() * totalWeight).toInt()
        var currWeight = 0
        for (i in adList.indices.reversed()) {
            val parameter = adList[i]
            currWeight = currWeight + parameter.weight
            if (randomResult >= currWeight) {
                continue
            }
            val result = action(parameter)
            log.logInfo(
                    activityName,
                    "assignParameter",
                    null,
                    "${parameter.group}:$result"
            )
            return if (result) {
                true
            } else {
                adList.remove(parameter)
                if (adList.isEmpty()) {
                    false
                } else {
                    pickParameter(adList, action)
                }
            }
        }
        return false
    }

    private fun getMaxFillFor(type: String): Int {
        return when (type) {
            "video" -> {
                adConfig.videoCtrl.maxFill
            }
            "banner" -> {
                adConfig.bannerCtrl.maxFill
            }
            "ins", "ins_video" -> {
                // The interstitial cap also bounds interstitial video. Unknown types, such as
                // splash, get -1, which means no limit.
                adConfig.insCtrl.maxFill
            }
            else -> -1
        }
    }

    /**
     * Does nothing unless showSplash has stored both a container and a listener and onDestroy has
     * not cleared them.
     */
    fun showPendingSplash() {
        val container = splashContainer
        val listener = splashListener
        if (container != null && listener != null) {
            showSplash(container, listener)
        }
    }

    /**
     * Loads the type only when at least its interval has passed since the last stamp, and only
     * under maxFill. Example: a failed check at t=0 stamps 0. Another at t=3000 skips. One at
     * t=6000 loads and stamps 6000. Types other than the four listed are ignored.
     */
    private fun reloadIfDue(type: String) {
        when (type) {
            "video" -> {
                if (lastVideoTime == 0L) {
                    lastVideoTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - lastVideoTime >= videoInterval) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    lastVideoTime = System.currentTimeMillis()
                }
            }
            "ins" -> {
                if (lastInsTime == 0L) {
                    lastInsTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - lastInsTime >= insInterval) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    lastInsTime = System.currentTimeMillis()
                }
            }
            "ins_video" -> {
                if (lastInsVideoTime == 0L) {
                    lastInsVideoTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - lastInsVideoTime >= insVideoInterval) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    lastInsVideoTime = System.currentTimeMillis()
                }
            }
            "banner" -> {
                if (lastBannerTime == 0L) {
                    lastBannerTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - lastBannerTime >= bannerInterval) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    lastBannerTime = System.currentTimeMillis()
                }
            }
                else -> {}
         }
    }

    // ============================= 对外接口 =========================
    fun setAutoLoad(autoLoad: Boolean) {
        // Read only by onCreate, so a later change affects only a later onCreate.
        this.autoLoad = autoLoad
    }

    override fun destroyNative(tag: String, index: Int) {
        nativeManager.destroyNatives(tag, index)
    }

    /**
     * Asks positive-weight handlers in weighted random order until one reports a banner. A miss
     * may trigger a throttled reload. A hit restamps the timer, which pushes back the next reload.
     */
    override fun hasBanner(): Boolean {
        val result: Boolean = pickPlatform { handler -> handler.hasAd("banner") }
        if (!result) {
            reloadIfDue("banner")
        } else {
            lastBannerTime = System.currentTimeMillis()
        }
        return result
    }

    override fun hasInterstitial(): Boolean {
        val result: Boolean = pickPlatform { handler -> handler.hasAd("ins") }
        if (!result) {
            reloadIfDue("ins")
        } else {
            lastInsTime = System.currentTimeMillis()
        }
        return result
    }

    override fun hasInterstitialVideo(): Boolean {
        val result: Boolean = pickPlatform { handler -> handler.hasAd("ins_video") }
        if (!result) {
            reloadIfDue("ins_video")
        } else {
            lastInsVideoTime = System.currentTimeMillis()
        }
        return result
    }

    override fun hasVideo(): Boolean {
        val result: Boolean = pickPlatform { handler -> handler.hasAd("video") }
        if (!result) {
            reloadIfDue("video")
        } else {
            lastVideoTime = System.currentTimeMillis()
        }
        return result
    }

    /**
     * Clearing the flag stops BannerRefreshListener from bringing the banner back.
     */
    override fun hideBanner() {
        forEachPlatform { it.hideBanner(activity) }
        adState.isBannerShowing = false
    }

    /**
     * With no arguments it loads video, ins, ins_video and banner. Splash is never in the default
     * set.
     */
    override fun loadAd(vararg types: String) {
        var typeList: List<String> = listOf("video", "ins", "ins_video", "banner")
        if (types.isNotEmpty()) {
            typeList = types.toList()
        }
        loadAdTypes(typeList)
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        forEachPlatform {
            it.onActivityResult(
                    activity,
                    requestCode,
                    resultCode,
                    data
            )
        }
    }

    /**
     * Sets only the shown flags. The showing flags are set by the show paths and cleared in
     * resetAdState.
     */
    fun onAdShow(adInfo: ADInfo) {
        when (adInfo.type) {
            "ins",
            "ins_video" -> {
                adState.isInsShown = true
            }
            "video" -> {
                adState.isVideoShown = true
            }
            "banner" -> {
                adState.isBannerShown = true
            }
            else -> {
            }
        }
    }

    /**
     * For every handler, in the same pass: one-time process init, onCreate, and a banner load into
     * the container from activityImp. onCreateBanner is called again for each handler.
     * Auto-loading runs only after all handlers are created.
     */
    override fun onCreate() {
        forEachPlatform { handler: ActivityAdHandler ->
            if (!initialized) {
                // The flag is set before the call, so only the first handler visited in the
                // process ever receives onInitActivity.
                initialized = true
                handler.onInitActivity(activity)
            }
            handler.onCreate(activity, handlerListener)
            val bannerView: ViewGroup? = activityImp.onCreateBanner()
            if (bannerView != null) {
                handler.loadBanner(activity, bannerView)
            }
            // forEachPlatform walks every handler, weight zero included, so each receives onCreate.
        }
        if (autoLoad) {
            loadAd()
        }
    }

    override fun onDestroy() {
        forEachPlatform { handler ->
            try {
                // Each handler is wrapped separately, so one that throws does not stop the others
                // from being destroyed.
                handler.onDestroy(activity)
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
            }
        }
        try {
            nativeManager.destroyAllNatives()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        // Dropping the stored splash makes a later showPendingSplash do nothing.
        splashContainer = null
        splashListener = null
        // Also drops a pending splash timeout, so it never calls the listener after the destroy.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops banner refresh while paused. onResume starts it again after the handlers have resumed.
     */
    override fun onPause() {
        forEachPlatform { it.onPause(activity) }
        refresher.reset()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        forEachPlatform { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
    }


    override fun onResume() {
        forEachPlatform { it.onResume(activity) }
        refresher.start()
    }

    /**
     * Draws a banner parameter by weight and asks its handler to show. On success it sets
     * isBannerShowing, which lets the refresher re-show the banner on later ticks. On failure it
     * may reload under maxFill and try the next parameter.
     */
    override fun showBanner(): Boolean {
        val parameterList: MutableList<AdParameter> = adConfig.allParameter("banner")
        return pickParameter(parameterList) { parameter: AdParameter ->
            val handler = platforms[parameter.group]
            handler?.let {
                val isShow = handler.showBanner(activity, parameter)
                if (isShow) {
                    log.logInfo(
                            activityName,
                            "callShowBanner",
                            null,
                            "success :${handler.config.group}"
                    )
                    adState.isBannerShowing = true
                } else {
                    log.logWarning(activityName, "callShowBanner", null, "no ad:${handler.config.group}")
                    if (canLoad("banner")) {
                        handler.loadAd(activity, "banner")
                    }
                }
                return@pickParameter isShow
            }
            return@pickParameter false
        }
    }

    override fun showInterstitial(onClose: (adInfo: ADInfo) -> Unit): Boolean {
        val parameterList: MutableList<AdParameter> = adConfig.allParameter("ins")
        return pickParameter(parameterList) { parameter: AdParameter ->
            val handler = platforms[parameter.group]
            handler?.let {
                val isShow = handler.showAd(activity, parameter)
                if (isShow) {
                    adState.isInsShowing = true
                    log.logInfo(
                            activityName,
                            "callShowInterstitial",
                            null,
                            "success :${handler.config.group}"
                    )
                    // Registered under the parameter's own type, so the close hook fires only for
                    // events of that type.
                    listenAdCallback(parameter.type, onClose)
                } else {
                    log.logWarning(
                            activityName,
                            "callShowInterstitial",
                            null,
                            "no ad:${handler.config.group}"
                    )
                    if (canLoad("ins")) {
                        handler.loadAd(activity, "ins")
                    }
                }
                return@pickParameter isShow
            }
            return@pickParameter false
        }
    }

    /**
     * The same draw, reload and retry flow as showInterstitial, but with ins_video parameters. On
     * success only the close hook is registered, and no adState showing flag is set here.
     */
    override fun showInterstitialVideo(onClose: (adInfo: ADInfo) -> Unit): Boolean {
        val parameterList: MutableList<AdParameter> =
                adConfig.allParameter("ins_video")
        return pickParameter(parameterList) { parameter: AdParameter ->
            val handler = platforms[parameter.group]
            handler?.let {
                val isShow = handler.showAd(activity, parameter)
                if (isShow) {
                    log.logInfo(
                            activityName,
                            "callShowInterstitialVideo",
                            null,
                            "success :${handler.config.group}"
                    )
                    // The close hook for interstitial video is registered under its own type.
                    listenAdCallback("ins_video", onClose)
                } else {
                    log.logWarning(
                            activityName,
                            "callShowInterstitialVideo",
                            null,
                            "no ad:${handler.config.group}"
                    )
                    if (canLoad("ins_video")) {
                        handler.loadAd(activity, "ins_video")
                    }
                }
                return@pickParameter isShow
            }
            return@pickParameter false
        }
    }

    /**
     * Delegates entirely to nativeManager. The tag and index select the slot there.
     */
    override fun showNative(viewGroup: ViewGroup, tag: String, index: Int): Boolean {
        return nativeManager.showNative(viewGroup, tag, index)
    }

    /**
     * Stores the container and listener first, so that showPendingSplash can retry them. If ADEasy
     * is not yet initialised, it returns without calling the listener. If no parameter's handler
     * shows a splash, the listener gets onFinish(false) right away.
     */
    override fun showSplash(viewGroup: ViewGroup, listener: SplashListener) {
        if (splashShowing) return
        splashContainer = viewGroup
        splashListener = listener
        if (ADEasy.isInit()) {
            val parameterList: MutableList<AdParameter> = adConfig.allParameter("splash")
            val success = pickParameter(parameterList) { parameter ->
                val handler = platforms[parameter.group]
                if (handler != null) {
                    // The local handler here shadows the Handler field only inside this lambda.
                    // The removeCallbacks and postDelayed calls below use the field.
                    handler.showSplash(activity, viewGroup, parameter)
                } else {
                    false
                }
            }
            if (success) {
                splashShowing = true
                // Show cancels the timeout, so a shown splash waits for close. Close ends with
                // true and failure with false. The splashShowing check makes sure only the first
                // of close, failure or timeout reaches the listener.
                listenAdResult("splash") { ad, result ->
                    if (ad.type == "splash" && splashShowing) {
                        when (result) {
                            0 -> { // show
                                handler.removeCallbacksAndMessages(null)
                            }
                            1 -> { // close
                                handler.removeCallbacksAndMessages(null)
                                listener.onFinish(true)
                                splashShowing = false
                            }
                            else -> { // fail
                                handler.removeCallbacksAndMessages(null)
                                listener.onFinish(false)
                                splashShowing = false
                            }
                        }
                    }
                }
                // Ends the splash with false if maxWaitTime passes before any show, close or
                // failure event cancels this task.
                handler.postDelayed({
                    listener.onFinish(false)
                    splashShowing = false
                }, adConfig.splashCtrl.maxWaitTime)
            } else {
                listener.onFinish(false)
            }
        }
    }

    /**
     * Adapts a close lambda to an AdListener. Only close is forwarded, and showVideoWithListener
     * supplies the show and close state handling.
     */
    override fun showVideo(onClose: (adInfo: ADInfo, isShown: Boolean) -> Unit): Boolean {
        val listener: AdListener = object : AdListener() {
            override fun onAdClose(adInfo: ADInfo, isShown: Boolean) {
                onClose(adInfo, isShown)
            }
        }
        return showVideoWithListener(listener)
    }

}
