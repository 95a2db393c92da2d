/*
 * Routes ad loading, showing and platform callbacks for one activity's handler, while a companion
 * keeps process-wide tables keyed by ad group, activity class name and ad code. Each handler joins
 * its group's list in onCreate and leaves it in onDestroy, and the last entry of a list is treated
 * as the group's top by findHandler, countAllAds and listener dispatch. Loads go through
 * loadAdType, which queues LoadTask items on a TaskConsole shared per activity class. Platform
 * callbacks enter through AdListenerProxy, become ADInfo and reach the registered listener through
 * ListenerWrapper. ListenerWrapper completes the queued task and counts failures per code to
 * choose between immediate and delayed reloading.
 */
package com.selvinor.adeasy.inner.handler

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.imp.BaseHandlerImp
import com.selvinor.adeasy.base.imp.PlatformHandlerImp
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.inner.config.EventReporter
import com.selvinor.adeasy.inner.manager.DelayedManager
import com.selvinor.adeasy.utils.TaskConsole

/**
 * 与Activity相关的广告处理，层级为Activity->Group->Platform
 */
abstract class ActivityAdHandler(activity: Activity) : BaseHandlerImp,
    PlatformHandlerImp {

    companion object {
        private val adConfig: AdConfig = AdConfig.getAdConfig()
        /**
         * One console per activity class name, created lazily by getTaskConsole and dropped in
         * onDestroy once no listener for that name remains.
         */
        private val taskConsoles: MutableMap<String, TaskConsole<TaskItem>> = LinkedHashMap()
        /**
         * Per config group, the handlers in onCreate order; the last one counts as the top of the
         * group.
         */
        private val activityGroups: MutableMap<String, MutableList<ActivityAdHandler>> = LinkedHashMap()
        /**
         * Keyed by activity class name, so a second instance of the same class replaces the first
         * one's ListenerWrapper.
         */
        private val listeners: MutableMap<String, ADHandlerListener> = LinkedHashMap()
        /**
         * Failures per ad code, raised on load failure or error while online and removed on a
         * successful load.
         */
        private val activityCounts: MutableMap<String, Int> = LinkedHashMap()
        private fun incrementCount(code: String) {
            val count = getCount(code) + 1
            activityCounts[code] = count
        }

        fun getCount(code: String): Int {
            return activityCounts[code] ?: 0
        }

        private fun removeCount(code: String) {
            activityCounts.remove(code)
        }

        /**
         * Example: with maxErrorNum 3, a code that has failed twice may still be queued at once,
         * but after a third failure every further load of it goes through the delayed path in
         * loadAdType.
         */
        private fun canRetry(code: String): Boolean {
            return getCount(code) < getAdConfig().baseCtrl.maxErrorNum
        }

        /**
         * 清除所有计数
         */
        fun clearCounts() {
            activityCounts.clear()
        }

        fun getAdConfig(): AdConfig {
            return adConfig
        }

        /**
         * 统计所有分组中最上层处理器已加载的广告数量
         */
        fun countAllAds(type: String): Int {
            var count = 0
            // Only each group's top handler is asked, so ads held by handlers lower in a group's
            // list are not counted.
            for (group in activityGroups.keys) {
                val list = activityGroups[group]
                if (!list.isNullOrEmpty()) {
                    count += list.last().countAds(type)
                }
            }
            return count
        }

        fun findHandler(group: String): ActivityAdHandler? {
            synchronized(activityGroups) {
                val list = activityGroups[group]
                return if (list.isNullOrEmpty()) null else list.last()
            }
        }

        private val logger: ADEasyLog = ADEasyLog.create(ADEasyLog.TYPE_HANDLER_BASE)

        fun setInitListener(listener: ADInitListener) {
            BaseAdHandler.setInitListener(listener)
        }

        fun initApplication(
            context: Application,
            group: String
        ) {
            BaseAdHandler.initApplication(group, context)
        }

        abstract class TaskItem : TaskConsole.Task()

        /**
         * Order of the ad types in logs; -1 for a type not listed.
         */
        private val types = listOf("video", "ins", "ins_video", "banner", "splash", "native")

        fun typeIndex(type: String): Int = types.indexOf(type)

        /**
         * An ad code with its failure count against maxErrorNum, e.g. "901:2/2".
         */
        fun errorDescription(code: String): String =
            "$code:${getCount(code)}/${getAdConfig().baseCtrl.maxErrorNum}"

        /**
         * Drops every queued load, handler, listener and failure count, e.g. when the app exits.
         */
        fun release() {
            synchronized(taskConsoles) {
                taskConsoles.values.forEach { it.clearTasks() }
                taskConsoles.clear()
            }
            synchronized(activityGroups) {
                activityGroups.clear()
            }
            listeners.clear()
            clearCounts()
        }

        fun createAdHandler(group: String, activity: Activity): ActivityAdHandler? {
            // Null when BaseAdHandler has no handler for the group; otherwise the platform
            // handler's callbacks go to a proxy created on the wrapper instance, so they flow
            // through the wrapper's listeners and task console.
            val handler = BaseAdHandler.createHandler(group)
            return if (handler == null) {
                null
            } else {
                val wrapper = AdHandlerWrapper(handler, activity)
                val adListener = wrapper.AdListenerProxy(group)
                handler.setAdListener(adListener)
                wrapper
            }
        }

        fun createADInfo(
            config: PlatformConfig,
            parameter: AdParameter,
            name: String?,
            id: String?
        ): ADInfo {
            val data = ADInfo()
            data.type = parameter.type
            data.code = parameter.code
            data.name = name
            data.id = id
            // The group comes from the handler's config, not from the parameter.
            data.group = config.group
            return data
        }

        fun createADInfo(
            config: PlatformConfig,
            type: String,
            code: String?,
            name: String?,
            id: String?
        ): ADInfo {
            val data = ADInfo()
            data.type = type
            data.code = code
            data.name = name
            data.group = config.group
            data.id = id
            return data
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var bannerParent: ViewGroup? = null
    private var listenerWrapper: ListenerWrapper? = null
    lateinit var activityTag: String
        private set
    protected var activity: Activity? = null

    init {
        // Set again in onCreate; the class simple name, not the instance, keys listeners and task
        // consoles, so two live instances of one activity class share both.
        activityTag = activity.javaClass.simpleName
        this.activity = activity
    }

    fun createADInfo(parameter: AdParameter, name: String? = null, id: String? = null): ADInfo {
        return Companion.createADInfo(config, parameter, name, id)
    }

    fun createADInfo(type: String, code: String?, name: String? = null, id: String? = null): ADInfo {
        return Companion.createADInfo(config, type, code, name, id)
    }

    @CallSuper
    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        this.activity = activity
        activityTag = activity.javaClass.simpleName
        // Replaces any listener already stored for this class name; the wrapper is kept in
        // listenerWrapper so onDestroy can tell whether the entry is still its own.
        listeners[activityTag] = ListenerWrapper(listener).also { listenerWrapper = it }
        // Appending makes this handler the group's top until it is destroyed or another handler
        // joins the same group.
        var list = activityGroups[config.group]
        if (list == null) {
            list = ArrayList()
            activityGroups[config.group] = list
        }
        list.add(this)
    }

    @CallSuper
    override fun onDestroy(activity: Activity) {
        this.activity = null
        // A newer instance of the same activity class keeps its listener slot and task console.
        listenerWrapper?.let { listeners.remove(activityTag, it) }
        bannerParent?.removeAllViews()
        synchronized(activityGroups) {
            val list = activityGroups[config.group]
            if (!list.isNullOrEmpty()) {
                // 只移除属于当前Activity的处理器
                val i = list.lastIndexOf(this)
                // If this instance is not in the list, nothing is removed.
                if (i >= 0) {
                    list.removeAt(i)
                }
            }
        }
        synchronized(taskConsoles) {
            // The console is dropped only when no listener for the class name remains, that is
            // when the removal above took effect; its queued loads are cleared first.
            if (!listeners.containsKey(activityTag)) {
                taskConsoles[activityTag]?.clearTasks()
                taskConsoles.remove(activityTag)
            }
        }
    }

    override fun onInitActivity(activity: Activity) {}

    @CallSuper
    override fun onResume(activity: Activity) {
        super<BaseHandlerImp>.onResume(activity)
    }

    /**
     * Counts every parameter of the type whose ad is ready, whereas hasAd stops at the first one.
     */
    fun countAds(type: String): Int {
        var count = 0
        val parameterList = config.parameterValues(type)
        for (parameter in parameterList) {
            if (onHasAd(parameter)) {
                count++
            }
        }
        return count
    }

    @CallSuper
    override fun hasAd(type: String): Boolean {
        val parameterList = config.parameterValues(type)
        for (parameter in parameterList) {
            if (onHasAd(parameter)) {
                return true
            }
        }
        return false
    }

    fun markSplashShown(setSplashShown: Boolean) {}

    override fun showAd(activity: Activity, parameterValue: AdParameter): Boolean {
        // Only ins, ins_video and video have switches here; any other type passes both checks. A
        // true result means the show was posted to the main thread, not that it succeeded.
        val insAllowed =
            !(parameterValue.type == "ins" || parameterValue.type == "ins_video") || adConfig.insCtrl.switch
        val videoAllowed = parameterValue.type != "video" || adConfig.videoCtrl.switch
        if (insAllowed && videoAllowed) {
            if (onHasAd(parameterValue)) {
                logger.logInfo("[showAdParameter][" + parameterValue.group + "][" + parameterValue.type + "]:" + parameterValue.code)
                handler.post { onShowAd(activity, parameterValue) }
                return true
            }
        }
        return false
    }

    override fun showSplash(activity: Activity, parent: ViewGroup, parameterValue: AdParameter): Boolean {
        if (!adConfig.splashCtrl.switch) {
            return false
        }
        if (onHasAd(parameterValue)) {
            // Runs through the parent view's message queue on the UI thread, and the splash is
            // marked shown only after onShowSplash returns.
            parent.post {
                logger.logInfo("[showAdParameter][" + parameterValue.type + "]:" + parameterValue.code)
                onShowSplash(activity, parent, parameterValue)
                markSplashShown(true)
            }
            return true
        }
        return false
    }

    @CallSuper
    override fun showBanner(activity: Activity, parameterValue: AdParameter): Boolean {
        if (!adConfig.bannerCtrl.switch) {
            return false
        }
        // The parent exists only after loadBanner; without it the call returns false even when an
        // ad is ready.
        val parent = bannerParent
        if (parent != null) {
            if (onHasAd(parameterValue)) {
                // The current banner's views are removed and onHideBanner runs before the new
                // banner is posted.
                hideBanner(activity)
                handler.post { onShowBanner(activity, parent, parameterValue) }
                return true
            }
        } else {
            logger.logWarning("no banner parent")
        }
        return false
    }

    @CallSuper
    override fun hideBanner(activity: Activity) {
        bannerParent?.removeAllViews()
        onHideBanner()
    }

    fun loadBanner(activity: Activity, parent: ViewGroup) {
        // Each banner parameter gets onCreateBanner with this parent, which showBanner later
        // reuses.
        bannerParent = parent
        val values = config.parameterValues("banner")
        if (values.isNotEmpty()) {
            values.forEach { onCreateBanner(activity, parent, it) }
        }
    }

    @CallSuper
    override fun loadAd(activity: Activity, vararg types: String) {
        if (!ADEasyTools.isNetworkConnected(activity)) {
            logger.logError("Network not available!")
            return
        }
        // With no types given, splash and native are not loaded.
        if (types.isNotEmpty()) {
            for (type in types) {
                loadAdType(type, false)
            }
        } else {
            loadAdType("video", false)
            loadAdType("ins", false)
            loadAdType("ins_video", false)
            loadAdType("banner", false)
        }
    }

    private fun loadAdType(type: String, retryNow: Boolean = false) {
        // The same switches as showAd; a type without one, such as banner, always proceeds.
        if (type == "ins" || type == "ins_video") {
            if (!adConfig.insCtrl.switch) {
                return
            }
        } else if (type == "video") {
            if (!adConfig.videoCtrl.switch) {
                return
            }
        }
        // Nothing is queued while any parameter of the type already has an ad; otherwise every
        // parameter of the type is tried.
        if (!hasAd(type)) {
            logger.logInfo(activityTag, "callLoadAd", null, config.group + ":" + type)
            val parameters = config.parameterValues(type)
            for (parameter in parameters) {
                // Direct queueing needs a call that is not a failure retry and a code under the
                // failure limit; retries from ListenerWrapper, and codes at the limit, wait on
                // DelayedManager first. Example: with maxErrorNum 2 and count 2 for code 901, even
                // a plain loadAd delays 901 until a successful load removes its count or
                // clearCounts runs.
                if (!retryNow && canRetry(parameter.code)) {
                    val task = LoadTask(parameter)
                    getTaskConsole().addTask(task)
                } else {
                    DelayedManager.schedule(
                        handler,
                        type
                    ) { getTaskConsole().addTask(LoadTask(parameter)) }
                    logger.logInfo(
                        activityTag,
                        "callLoadAd-retry",
                        null,
                        config.group + ":" + type + ":" + parameter.code
                    )
                }
            }
        }
    }

    /**
     * 通知当前Activity的监听；onlyIfTop为true时仅在当前Activity为分组最上层时通知
     */
    fun forEachListener(onlyIfTop: Boolean = true, block: (ADHandlerListener) -> Unit) {
        // Matches listeners by their own tag against this handler's class name, and with onlyIfTop
        // also against the class name of the group's top handler, so a different instance of the
        // same class on top also passes.
        for (listener in listeners.values) {
            if (listener.tag == activityTag) {
                if (onlyIfTop) {
                    if (listener.tag == findHandler(config.group)?.activityTag) {
                        block(listener)
                    }
                } else {
                    block(listener)
                }
            }
        }
    }

    private fun getTaskConsole(): TaskConsole<TaskItem> {
        // Group limits are reapplied from the current AdConfig on every call, so a changed maxFill
        // takes effect at the next load or completion; task groups are ad types, as LoadTask sets
        // them.
        val console: TaskConsole<TaskItem> = if (taskConsoles.containsKey(activityTag)) {
            taskConsoles[activityTag]!!
        } else {
            val console = TaskConsole<TaskItem>(5000L)
            taskConsoles[activityTag] = console
            console
        }
        console.setGroupLimit("ins", adConfig.insCtrl.maxFill)
        console.setGroupLimit("ins_video", adConfig.insCtrl.maxFill)
        console.setGroupLimit("video", adConfig.videoCtrl.maxFill)
        console.setGroupLimit("banner", adConfig.bannerCtrl.maxFill)
        return console
    }

    inner class LoadTask(val parameter: AdParameter) : TaskItem() {

        init {
            // The id is the ad code so ListenerWrapper can complete the task with
            // completeTask(code) from the callback's ADInfo.
            id = parameter.code
            group = parameter.type
        }

        /**
         * Only logs; the load itself is not stopped here.
         */
        override fun cancel() {
            ADEasyLogUtil.i("[TaskConsole] timeOut:" + this@ActivityAdHandler.tag + "," + parameter.type)
        }

        override fun execute() {
            val activity = activity
            // Skips a destroyed or finishing activity and an ad that loaded while the task waited
            // in the queue; the event is recorded only when onLoadAd is called.
            if (activity != null && !activity.isFinishing) {
                if (!onHasAd(parameter)) {
                    onLoadAd(activity, parameter)
                    EventReporter.recordEvent(createADInfo(parameter), "loadAd")
                }
            }
        }
    }

    /**
     * Turns platform callbacks carrying an AdParameter into ADInfo for the listener of this
     * handler's activity class; apart from onAdLoad, each reaches it only while that class is on
     * top of the group.
     */
    inner class AdListenerProxy(private val group: String) : BaseAdHandlerListener {
        override fun onAdClose(parameter: AdParameter, reward: Boolean) {
            forEachListener {
                it.onAdClose(createADInfo(parameter), reward)
            }
        }

        override fun onAdLoad(parameter: AdParameter) {
            // Loads are delivered even when this handler is not on top, so ListenerWrapper still
            // completes the task and resets the failure count for a background activity.
            forEachListener(false) {
                it.onAdLoad(it.tag == activityTag, createADInfo(parameter))
            }
        }

        override fun onAdLoadFail(parameter: AdParameter, message: String?) {
            forEachListener {
                it.onAdLoadFail(createADInfo(parameter), message)
            }
        }

        override fun onAdRewarded(parameter: AdParameter) {
            forEachListener {
                it.onAdRewarded(createADInfo(parameter))
            }
        }

        override fun onAdShow(parameter: AdParameter) {
            forEachListener {
                it.onAdShow(createADInfo(parameter))
            }
        }

        override fun onAdClick(parameter: AdParameter) {
            forEachListener {
                it.onAdClick(createADInfo(parameter))
            }
        }

        override fun onAdShowFail(parameter: AdParameter, message: String?) {
            forEachListener {
                it.onAdShowFail(createADInfo(parameter), message)
            }
        }

        override fun onAdError(parameter: AdParameter?, message: String?) {
            forEachListener {
                // With no parameter, the info is built as type video with the proxy's group string
                // as its code.
                val data = if (parameter == null) {
                    createADInfo("video", group)
                } else {
                    createADInfo(parameter)
                }
                it.onAdError(data, message)
            }
        }

        override fun loadAd() {
            // Reloads through whichever handler is currently on top of the group, which may differ
            // from this one, using loadAd's default types.
            val target = findHandler(group)
            if (target != null) {
                val activity = target.activity
                if (activity != null) {
                    target.loadAd(activity)
                }
            }
        }
    }

    /**
     * Passes every callback to the delegate first, then for loads, failures and errors updates the
     * outer handler's task console and failure counts.
     */
    inner class ListenerWrapper(private val delegate: ADHandlerListener) : ADHandlerListener {
        override var tag: String
            get() = delegate.tag
            set(value) {
                delegate.tag = value
            }

        override fun onAdClose(adInfo: ADInfo, reward: Boolean) {
            delegate.onAdClose(adInfo, reward)
        }

        override fun onAdLoad(isCache: Boolean, adInfo: ADInfo) {
            delegate.onAdLoad(isCache, adInfo)
            val code = adInfo.code
            if (code != null) {
                // Completing by code frees the task's place in its type group; a success also
                // clears the failure count so canRetry starts over.
                getTaskConsole().completeTask(code)
                removeCount(code)
            }
        }

        override fun onAdLoadFail(adInfo: ADInfo?, message: String?) {
            delegate.onAdLoadFail(adInfo, message)
            if (adInfo != null) {
                val code = adInfo.code
                if (code != null) {
                    getTaskConsole().completeTask(code)
                    val activity = activity
                    // Offline failures are neither counted nor retried. Online, the count rises
                    // and loadAdType runs with retryNow set, which always schedules through
                    // DelayedManager, unless some parameter of the type already holds an ad.
                    if (activity != null && ADEasyTools.isNetworkConnected(activity)) {
                        incrementCount(code)
                        loadAdType(adInfo.type, true)
                    }
                }
            }
        }

        override fun onAdRewarded(adInfo: ADInfo) {
            delegate.onAdRewarded(adInfo)
        }

        override fun onAdShow(adInfo: ADInfo) {
            delegate.onAdShow(adInfo)
        }

        override fun onAdShowFail(adInfo: ADInfo?, message: String?) {
            delegate.onAdShowFail(adInfo, message)
        }

        override fun onAdClick(adInfo: ADInfo) {
            delegate.onAdClick(adInfo)
        }

        override fun onAdError(adInfo: ADInfo?, message: String?) {
            delegate.onAdError(adInfo, message)
            // Unlike onAdLoadFail, no task is completed here; the error is only counted and
            // retried when online.
            if (adInfo != null) {
                val code = adInfo.code
                if (code != null) {
                    val activity = activity
                    if (activity != null && ADEasyTools.isNetworkConnected(activity)) {
                        incrementCount(code)
                        loadAdType(adInfo.type, true)
                    }
                }
            }
        }
    }

}
