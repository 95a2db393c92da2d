package com.selvinor.adeasy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.ViewGroup

import androidx.annotation.Keep

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.info.OLParameter
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.config.EventReporter
import com.selvinor.adeasy.inner.config.ConfigClient
import com.selvinor.adeasy.inner.config.PreferenceCache
import com.selvinor.adeasy.inner.config.DeviceIdManager
import com.selvinor.adeasy.inner.database.DatabaseHelper
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener
import com.selvinor.adeasy.manager.AdManager
import com.selvinor.adeasy.manager.ConfigManager
import com.selvinor.adeasy.utils.UmengHelper

import kotlin.math.max
import kotlin.math.min

/**
 * ADEasy entrance
 * 1.Companion object: global initialization and configuration
 * 2.Inner class ADEasyInstance: Used for create ADEasy instance in activity
 */
class ADEasy {
    companion object {

        val instance = ADEasy()

        /**
         * application-level implementation class
         */
        @JvmStatic
        private lateinit var applicationImp: ADEasyApplicationImp

        /**
         * Interstitial ad last show time
         */
        @JvmStatic
        private var lastInterstitialTime = 0L

        /**
         * Interstitial ad step count
         */
        @JvmStatic
        private var interstitialStepCount = 0

        /**
         * Whether to initialize successfully
         * type:
         * {true} The initialization is successful
         * {false} The initialization fails or has not been initialized yet
         */
        @JvmStatic
        private var initialized = false

        /**
         * Whether activity onCreate is called
         * type:
         * {true} call activity onCreate
         * {false} not yet activity onCreate
         */
        @JvmStatic
        var appCreated = false

        /**
         * Allow offline mode
         * type:
         * {true} offline:ignore online parameters and use default parameters
         * {false} Normal mode: Get online parameters first, and then adopt default parameters if you cannot get them
         */
        @JvmStatic
        var offlineMode = false

        /**
         * umeng switch
         * type:
         * {true} switch on
         * {false} switch off
         */
        @JvmStatic
        var umengEnabled = false

        /**
         * test mode
         * type:
         * {true} test mode
         * {false} official edition
         */
        var testMode = false

        @JvmStatic
        val adConfig = AdConfig.getAdConfig()

        @JvmStatic
        val instances = mutableMapOf<String, ADEasyInstance>()

        @JvmStatic
        var olParameters = mutableMapOf<String, OLParameter>()

        /**
         * Lifecycle print
         */
        @JvmStatic
        val lifecycleLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_ACTIVITY_LIFE)

        /**
         * Interface or method call print
         */
        @JvmStatic
        val callLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_CALL_METHOD)

        /**
         * Ad callback print
         */
        @JvmStatic
        val adLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_CALL_BACK)

        /**
         * Parameter check print
         */
        @JvmStatic
        val checkLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_DETAILED_STEPS)

        @JvmStatic
        private var channel = "Order"

        /**
         * whether needs init umeng sdk
         */
        @JvmStatic
        private var umengPending = true

        init {
            //the type 3 log is created but not kept
            ADEasyLog.create(ADEasyLog.TYPE_ADEASY_REPEATED)

            //set log version
            ADEasyLogUtil.VERSION_NAME = "3.2103-t04"
        }

        /**
         * After Trigger initialization completion
         */
        private fun initSuccess(){
            // Set before instances are initialized, so instances built from inside their callbacks
            // see initialized=true.
            initialized = true

            //Initialize ad instance
            instances.values.forEach {
                it.init()
            }
            applicationImp.onInitAfter()

            EventReporter.reportEvents()
        }

        /**
         * Initialize data based on application information in the manifest
         * @param application Application
         */
        private fun initByMetaData(application: Application){
            val appMetaData = ADEasyTools.getAppMetaData(application, "adEasyAds" ,"")
            // A platform is registered only if it is listed in the comma-separated "adEasyAds"
            // manifest value, its class is on the classpath and its weight is above 0. An empty
            // list registers none, but init still completes.
            if(!appMetaData.isNullOrEmpty()){
                val list = appMetaData.split(",")
                if(list.isNotEmpty()){
                    ADInfo.allGroup().forEach {
                        if(list.contains(it)){
                            val config = applicationImp.createAdPlatformConfig(it)
                            if(config != null){
                                if(!ADEasyTools.containsClass(config.getClassName())){
                                    return@forEach
                                }
                                if(config.weight <= 0){
                                    return@forEach
                                }
                                ADEasyLogUtil.i("[putAppConfig]:$it")
                                adConfig.putAppConfig(it, config)
                                ActivityAdHandler.initApplication(application, it)
                            }
                        }
                    }
                }
            }
            initSuccess()
        }

        /**
         * Initialize data based on cloud parameters
         * @param application Application
         * @param olConfig OLConfig
         */
        private fun initByOLConfig(application: Application, olConfig: OLConfig){
            val appMetaData = ADEasyTools.getAppMetaData(application, "adEasyAds" ,"")
            if(!appMetaData.isNullOrEmpty()){
                val list = appMetaData.split(",")
                if(list.isNotEmpty()){
                    // Remote platforms must also be listed in the manifest and present on the
                    // classpath. The manifest acts as an allow-list over the cloud config.
                    olConfig.toADConfig(application){
                        if(list.contains(it.group)){
                            if(ADEasyTools.containsClass(it.getClassName())){
                                ADEasyLogUtil.i("[initOLConfig][putAppConfig]:${it.group}")
                                adConfig.putAppConfig(it.group, it)
                                ActivityAdHandler.initApplication(application, it.group)
                            }
                        } else{
                            ADEasyLogUtil.w("[initOLConfig][putAppConfig]:未启用的平台:${it.group}")
                        }
                    }
                }
            }
            olConfig.toNativeList(application){
                adConfig.nativeList.add(it)
            }
            // Each control block replaces the current one only when the cloud sends it. Missing
            // blocks keep the local defaults.
            olConfig.insCtrl?.let {
                adConfig.insCtrl = it
            }
            olConfig.videoCtrl?.let {
                adConfig.videoCtrl = it
            }
            olConfig.bannerCtrl?.let {
                adConfig.bannerCtrl = it
            }
            olConfig.splashCtrl?.let {
                adConfig.splashCtrl = it
            }
            olConfig.userOpt?.let {
                adConfig.userOpt = it
            }
            olConfig.baseCtrl?.let {
                adConfig.baseCtrl = it
            }
            olConfig.nativeCtrl?.let {
                adConfig.nativeCtrl = it
            }

            // Replaces the whole parameter map. Unknown keys then fall back to an empty
            // OLParameter in getOLParameter.
            olParameters = olConfig.toParameterMap(application)

            initSuccess()
        }

        /**
         * init umeng
         * @param context Context
         */
        private fun initUmeng(context: Context){
            // The flag is cleared before UmengHelper.init, so at most one init per process happens
            // from either entry point.
            if(umengPending){
                umengPending = false
                UmengHelper.init(context)
            }
        }

        //--------------------------------------------------------------------------------------------------
        // for client
        //--------------------------------------------------------------------------------------------------

        /**
         * privacy agree
         * @param context Context
         */
        @JvmStatic
        fun agreePrivacy(context: Context){
            PreferenceCache.putBoolean("is_agree_privacy",true)
            initUmeng(context)
        }

        /**
         * change platform weight
         * @param group String
         * @param weight Int
         */
        @JvmStatic
        fun changeWeight(group: String, weight: Int) {
            adConfig.getAppConfig(group)?.weight = weight
        }

        /**
         * exit app
         * @param context Context
         */
        @JvmStatic
        fun exitApp(context: Context){
            if(umengEnabled){
                UmengHelper.onKillProcess(context)
            }
            ActivityAdHandler.release()
        }

        /**
         * get ad control configuration
         * @return AdConfig
         */
        @JvmStatic
        internal fun getAdCtrlConfig() = adConfig

        /**
         * get channel
         * @return String
         */
        @JvmStatic
        fun getChannel() = channel

        /**
         * get config manager
         * @return ConfigManager
         */
        @JvmStatic
        fun getConfigManager() = ConfigManager(adConfig)

        /**
         * get ADEasy instance in Activity
         * @param activity Activity
         * @param imp ADEasyActivityImp
         * @return ADEasyInstance
         */
        @JvmStatic
        fun getInstance(activity: Activity, imp: ADEasyActivityImp): ADEasyInstance {
            val adEasyInstance = instance.ADEasyInstance(activity, imp)
            // Keyed by the activity's simple class name. A second instance for the same activity
            // class replaces the first in the map.
            instances[activity::class.java.simpleName] = adEasyInstance
            return adEasyInstance
        }

        /**
         * get OLParameter
         * @param key String
         * @return OLParameter
         */
        @JvmStatic
        fun getOLParameter(key: String) = olParameters[key] ?: OLParameter(null)

        /**
         * Initialize ad and need init before use
         * @param context Application
         */
        @JvmStatic
        fun init(context: Application, applicationImp: ADEasyApplicationImp) {
            // Repeat calls after a successful init do nothing. Calls while a fetch is still
            // pending are not stopped by this check.
            if (initialized) return
            this.applicationImp = applicationImp

            /**
             * Initialize preference
             */
            PreferenceCache.init(context)

            /**
             * Initialize database
             */
            DatabaseHelper.initialize(context)

            /**
             * Set debug from the manifest, a release build also leaves test mode
             */
            ADEasyTools.getAppMetaData(context, "adEasyDebug", true)?.let {
                setDebug(it)
                if(!it) testMode = false
            }

            /**
             * Initialize device identity
             */
            DeviceIdManager.init(context)

            /**
             * Initialize EventReporter
             */
            EventReporter.init(context)

            /**
             * Get umeng switch field from manifest
             */
            umengEnabled = ADEasyTools.getAppMetaData(context, "adEasyUmengSwitch", false)
                    ?: false
            if(umengEnabled){
                val key = ADEasyTools.getAppMetaData(context, "adEasyUmengKey" ,"")
                val deviceType = ADEasyTools.getAppMetaData(context, "adEasyUmengDeviceType" ,1)
                val secret = ADEasyTools.getAppMetaData(context, "adEasyUmengPushSecret" ,"")
                if(!key.isNullOrEmpty() && deviceType != null){
                    UmengHelper.preInit(context, key,channel,deviceType, secret)
                }
            }

            /**
             * Initialize ad configuration
             */
            if(offlineMode || !ADEasyTools.isNetworkConnected(context)){
                initByMetaData(context)
            } else{
                ConfigClient.fetchConfig(context) {
                    if(it == null){
                        initByMetaData(context)
                    } else{
                        initByOLConfig(context, it)
                    }
                }
            }

            // Umeng starts here only if privacy was agreed in an earlier session. Otherwise it
            // starts from agreePrivacy.
            if(PreferenceCache.getBoolean("is_agree_privacy",false)) initUmeng(context)
        }

        /**
         * Whether to initialize successfully
         * @return Boolean
         * {true}:Initialized
         * {false}:Not initialized
         */
        @JvmStatic
        fun isInit() = initialized

        /**
         * is in test mode
         * @return Boolean
         */
        @JvmStatic
        internal fun isTestMode() = testMode

        /**
         * open all logs
         */
        @JvmStatic
        fun openLog(){
            ADEasyLogUtil.setDebug(true)
        }

        /**
         * set distribution channel and must be called before initialization
         * @param channel String
         */
        @JvmStatic
        fun setChannel(channel: String){
            // Must run before init. The Umeng pre-init there reads this value.
            Companion.channel = channel

            adConfig.channel = channel
        }

        /**
         * set debug
         * @param debug Boolean
         */
        @JvmStatic
        fun setDebug(debug: Boolean){
            ADEasyLogUtil.setDebug(debug)

            adConfig.isDebug = debug
        }

        /**
         * Set initialization listener
         * @param initListener ADInitListener
         */
        @JvmStatic
        fun setInitListener(initListener: ADInitListener) = ActivityAdHandler.setInitListener(initListener)

        @JvmStatic
        fun setInterstitialTime(time: Long) {
            adConfig.insCtrl.intTime = time
        }

        /**
         * set offline mode
         * if set offline mode, it will ignore online parameters and use the manifest configuration (default false)
         */
        @JvmStatic
        fun toOfflineMode(){
            offlineMode = true
        }

        /**
         * set test mode
         */
        @JvmStatic
        fun toTestMode(){
            testMode = true
        }
    }

    /**
     * Inner class ADEasyInstance
     */
    inner class ADEasyInstance(private val activity: Activity, private var adImp: ADEasyActivityImp) : ADEasyLifeImp, ADEasyADImp {
        private var created: Boolean = false

        /**
         * enable mode
         * {true}: enable mode, it will call all callback
         * {false} disabled, it won't call all callback
         */
        private var enabled: Boolean = true

        /**
         * life circle hang up
         * {true}: hang up, it will run  life circle when lift down
         * {false} hang down, it is normal
         */
        private var hangUp: Boolean = false

        /**
         * It is first time when after create instance
         * {true}: first time
         * {false} not first time
         */
        private var firstInit: Boolean = true

        /**
         * need init
         * {true}: ad init is still pending
         * {false} not init
         */
        private var needInit: Boolean = true

        /**
         * instance has been destroyed
         * {true}: has been destroyed
         * {false}: attach
         */
        private var destroyed: Boolean = false

        /**
         * skip this show interstitial
         * {true}: not to show
         * {false}: to show
         */
        private var skipInterstitial: Boolean = false

        /**
         * hang up events
         */
        private val hangUpEvents: MutableList<String> = mutableListOf()

        /**
         * Handler ad event listener
         */
        private val handlerListener = MyADHandlerListener(getActivityName())

        /**
         * ad listeners
         */
        private val adListeners = mutableListOf<AdListener>()

        /**
         * Ad loader map
         */
        private val adLoaders = mutableMapOf<String, ActivityAdHandler>()

        private val handler = Handler()

        //ad management
        private val adManager = AdManager(activity, handlerListener, adImp, ADPrivateListener())

        //default true
        private var autoLoad = true

        /**
         * initial method
         */
        init {
            // Instances made before the global init finishes queue their lifecycle calls.
            // initSuccess later calls init() on every registered instance.
            if(!initialized){
                hangLifeUp()
            }else{
                init()
            }
        }

        /**
         * get activity name
         * @return String
         */
        fun getActivityName() = activity::class.java.simpleName

        fun updateInterstitialTime(isVideo: Boolean){
            // Plain interstitial closes restart the full wait from now. Only video closes go
            // through the min() adjustment.
            lastInterstitialTime = if (isVideo){
                val adConfig = getAdCtrlConfig()
                val time = System.currentTimeMillis() - lastInterstitialTime
                // Shortens the wait after a rewarded video. The stored time is moved back so that
                // at most (intTime - afVideoTime) of the wait counts as already spent. Example:
                // with intTime=60000 and afVideoTime=20000, a video closed long after the last
                // interstitial leaves min=40000, so only 20000 ms must pass before the next one.
                // If the last interstitial was 10000 ms ago, min=10000 and nothing changes.
                val min = min(time, adConfig.insCtrl.intTime - adConfig.insCtrl.afVideoTime)
                System.currentTimeMillis() - min
            }else{
                System.currentTimeMillis()
            }
        }

        private fun showInterstitialWithCallback(onClose: (ADInfo) -> Unit, checkCondition: Boolean): Boolean {
            // hasInterstitial is checked again here, because the checkCondition=false path returns
            // true without checking availability.
            if (canShowInterstitial(checkCondition) && hasInterstitial()) {
                // The show runs 300 ms later on this instance's Handler, yet true is returned at
                // once. A true result means only "scheduled", not "shown". lastInterstitialTime is
                // stamped whether or not the show succeeds.
                handler.postDelayed({
                    val show = adManager.showInterstitial(onClose)
                    lastInterstitialTime = System.currentTimeMillis()
                    callLog.logInfo(getActivityName(), "callShowInterstitial", null, show)
                }, 300)
                return true
            }
            return false
        }

        /**
         * try to call init ad config
         */
        private fun tryInitAd(){
            // Runs once per instance, and only after both the global init and some onCreate. Both
            // init() and onCreate call this, so whichever finishes last triggers it.
            if(appCreated && initialized && needInit) {
                // Cleared before posting, so a second caller inside the 300 ms delay cannot
                // schedule a duplicate.
                needInit = false
                handler.postDelayed({
                    adManager.showPendingSplash()
                    adImp.onAdInit()
                }, 300)
            }
        }

        /**
         * set auto load ad
         * @param auto Boolean
         */
        private fun setAutoLoad(auto: Boolean) {
            autoLoad = auto
            adManager.setAutoLoad(auto)
        }

        /**
         * whether can show interstitial test
         * rule1：interstitial step
         * rule 2：interstitial time
         * rule 3：complete level
         * @param checkLimit Boolean whether to check interstitial step and time
         * @return Boolean
         * {true} can show
         * {false} can not show
         */
        fun canShowInterstitial(checkLimit: Boolean = true): Boolean {
            // Returns before the step counter moves, so calls made before onCreate never use up a
            // step.
            if (!created) {
                return false
            }

            //check limit such as interstitial step and time
            var canShow = true

            // Unchecked calls still need created but bypass the step count, the time gate, the
            // complete level and the skip flag. They also leave interstitialStepCount untouched.
            if (!checkLimit) {
                return true
            }

            var reason = ""
            canShow = if (!skipInterstitial) {
                val insCtrl = adConfig.insCtrl
                if (insCtrl.intStep > 0) {
                    //step control
                    if (interstitialStepCount < insCtrl.intStep) {
                        interstitialStepCount++
                        reason = "false:intStep=${insCtrl.intStep},nowStep=${interstitialStepCount}"
                        callLog.logInfo(getActivityName(),"callShowInterstitial",null, reason)
                        return false
                    }
                }
                interstitialStepCount = 0

                //time control
                val diffTime = System.currentTimeMillis() - lastInterstitialTime
                // A zero lastInterstitialTime means no interstitial has been recorded yet, so the
                // time gate is open. The countdown branch below can only reach its zero check when
                // diffTime is under intTime.
                val result = if (lastInterstitialTime == 0L || diffTime >= insCtrl.intTime) {
                    //complete level control
                    val completeLevel = applicationImp.getCompleteLevel()
                    val offset = insCtrl.offset
                    reason = "false:completeLevel:$completeLevel,offset:$offset"
                    checkLog.logInfo(getActivityName(),"canShowInterstitial",null, reason)
                    // completeLevel must be non-negative and at least offset. With offset=3,
                    // levels 0 to 2 never get an interstitial.
                    completeLevel >= 0 && completeLevel >= offset && hasInterstitial()
                } else {
                    // The countdown is in whole seconds, rounded down, and floored at 0 for the
                    // log.
                    val countdown = max(0L, (insCtrl.intTime - diffTime) / 1000)
                    reason = "false:auto show ins countdown:${countdown}s"
                    checkLog.logInfo(getActivityName(),"canShowInterstitial",null, reason)

                    if(lastInterstitialTime == 0L){
                        lastInterstitialTime = System.currentTimeMillis()
                    }

                    false
                }
                // The skip flag is cleared after any check that reached the time stage. A skip set
                // by notShowInterstitialOnce also holds until onResume clears it.
                skipInterstitial = false
                result
            } else{
                false
            }

            callLog.logInfo(getActivityName(),"canShowInterstitial",null, canShow)
            return canShow
        }

        /**
         * call close AD method
         * close show AD after that
         */
        fun closeAD(){
            enabled = false

            callLog.logInfo(getActivityName(),"closeAD")
        }

        /**
         * 注销原生广告
         * @param tag
         * @param offset
         */
        override fun destroyNative(tag: String, offset: Int) {
            adManager.destroyNative(tag, offset)

            callLog.logInfo(getActivityName(),"callDestroyNative")
        }

        /**
         * life circle hang down
         */
        fun hangLifeDown(){
            if(hangUp){
                hangUp = false

                // Events replay in arrival order. onDestroy and onPause can still reach their real
                // handlers, because hangUp is already false.
                hangUpEvents.forEach{
                    when(it){
                        "onDestroy" -> onDestroy()
                        "onPause" -> onPause()
                        "onCreate" -> onCreate()
                        "onResume" -> onResume()
                    }
                }
                hangUpEvents.clear()
            }
        }

        /**
         * life circle hang up
         */
        fun hangLifeUp(){
            hangUp = true
        }

        override fun hasBanner(): Boolean {
            if(!created){
                return false
            }

            val hasBanner = adManager.hasBanner()

            callLog.logInfo(getActivityName(),"callHasBanner",null, hasBanner)

            return hasBanner
        }

        override fun hasInterstitial(): Boolean {
            if(!created){
                return false
            }

            val hasInterstitial = adManager.hasInterstitial()

            callLog.logInfo(getActivityName(),"callHasInterstitial",null, hasInterstitial)

            return hasInterstitial
        }

        override fun hasInterstitialVideo(): Boolean {
            if(!created){
                return false
            }

            val hasInterstitialVideo = adManager.hasInterstitialVideo()

            callLog.logInfo(getActivityName(),"callHasInterstitialVideo",null, hasInterstitialVideo)

            return hasInterstitialVideo
        }

        override fun hasVideo(): Boolean {
            if(!created){
                return false
            }

            val hasVideo = adManager.hasVideo()

            callLog.logInfo(getActivityName(),"callHasVideo",null, hasVideo)

            return hasVideo
        }

        /**
         * 隐藏横幅广告
         */
        override fun hideBanner() {
            if(!created){
                return
            }

            callLog.logInfo(getActivityName(),"callHideBanner")

            adManager.hideBanner()
        }

        /**
         * 初始化
         */
        internal fun init(){
            // Guards against running twice. It can be reached both from the constructor and from
            // initSuccess.
            if(firstInit){
                firstInit = false

                adManager.loadPlatforms(activity)

                // Queued lifecycle events replay only after the platforms are loaded, so the
                // replayed onCreate reaches a prepared adManager.
                hangLifeDown()

                tryInitAd()
            }
        }

        /**
         * 是否自动加载广告，默认true
         */
        fun isAutoLoadAD(autoLoad: Boolean){
            setAutoLoad(autoLoad)
        }

        /**
         * set auto show banner after create
         * @param autoShow Boolean
         */
        fun isAutoShowBanner(autoShow: Boolean){
            adConfig.bannerCtrl.autoShow = autoShow
        }

        /**
         * set auto show interstitial on resume
         */
        fun isAutoShowInterstitial(autoShow: Boolean){
            adConfig.insCtrl.autoShow = autoShow
        }

        /**
         * Load ad by type,can call multiple times
         */
        override fun loadAd(vararg types: String) {
            if(!created){
                return
            }
            adManager.loadAdTypes(types.toList())
        }

        /**
         * not show interstitial, it will reset after onResume
         */
        fun notShowInterstitialOnce(){
            skipInterstitial = true
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if(!enabled) return

            adManager.onActivityResult(requestCode, resultCode, data)
        }

        override fun onCreate() {
            if(!enabled) return
            
            if(!hangUp){
                lifecycleLog.logInfo(getActivityName(),"onCreate")
                adManager.onCreate()
                created = true
                appCreated = true

                tryInitAd()
            }else{
                lifecycleLog.logInfo(getActivityName(),"hangUpOnCreate")
                hangUpEvents.add("onCreate")
            }
        }

        override fun onDestroy() {
            if(enabled){
                lifecycleLog.logInfo(getActivityName(),"onDestroy")
                adManager.onDestroy()
                destroyed = true

                // Since hangUp is still true, the queued events are dropped, so a later
                // hangLifeDown replays nothing for a dead activity.
                if(hangUp) {
                    hangUpEvents.clear()
                    lifecycleLog.logInfo(getActivityName(), "onDestroy-hangUp-clean")
                }
            }
            //clean data
            instances.remove(activity::class.java.simpleName, this)
            adLoaders.clear()
            hangUpEvents.clear()
            adListeners.clear()
        }

        override fun onPause() {
            if (umengEnabled){
                UmengHelper.onPause(activity)
            }

            if(!enabled) return

            if(!hangUp){
                lifecycleLog.logInfo(getActivityName(),"onPause")
                adManager.onPause()
            } else{
                lifecycleLog.logInfo(getActivityName(),"hangUpOnPause")
                hangUpEvents.add("onPause")
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if(!enabled) return

            adManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        override fun onResume() {
            if (umengEnabled){
                UmengHelper.onResume(activity)
            }

            if(!enabled) return

            if(!hangUp){
                lifecycleLog.logInfo(getActivityName(),"onResume")
                adManager.onResume()

                //auto show interstitial
                if (adConfig.insCtrl.autoShow) {
                    showInterstitial(true)
                }

                //auto show banner
                if (adConfig.bannerCtrl.autoShow) {
                    showBanner()
                }
                //reset the skip flag
                skipInterstitial = false
            }else{
                lifecycleLog.logInfo(getActivityName(),"hangUpOnResume")
                hangUpEvents.add("onResume")
            }
        }

        /**
         * 展示横幅广告
         * @return Boolean
         */
        override fun showBanner(): Boolean {
            if(!created){
                return false
            }

            val showBanner = adManager.showBanner()

            callLog.logInfo(getActivityName(),"callShowBanner",null, showBanner)

            return showBanner
        }

        /**
         * show interstitial AD
         * @return Boolean
         * {true} success
         * {false} fail
         */
        fun showInterstitial() = showInterstitialWithCallback({}, true)

        /**
         * 展示插屏广告
         */
        override fun showInterstitial(onClose: (ADInfo) -> Unit) = showInterstitialWithCallback(onClose, false)

        /**
         * show interstitial AD
         * @param checkCondition Boolean whether to check interstitial step and time
         * @return Boolean
         * {true} success
         * {false} fail
         */
        fun showInterstitial(checkCondition: Boolean) = showInterstitialWithCallback({}, checkCondition)

        /**
         * show interstitial AD
         * @param checkCondition Boolean whether to check interstitial step and time
         * @param onClose (ADInfo?) -> Unit AD close callback
         * @return Boolean
         * {true} success
         * {false} fail
         */
        fun showInterstitial(checkCondition: Boolean, onClose: (ADInfo?) -> Unit) = showInterstitialWithCallback(onClose, checkCondition)


        /**
         * 展示插屏视频广告
         * @param onClose ((ADInfo?) -> Unit)?
         * @return Boolean
         */
        override fun showInterstitialVideo(onClose: (ADInfo) -> Unit): Boolean {
            if(!created){
                return false
            }

            val showInterstitialVideo = adManager.showInterstitialVideo(onClose)

            callLog.logInfo(getActivityName(),"callShowInterstitialVideo",null,showInterstitialVideo)

            return showInterstitialVideo
        }

        /**
         * 展示原生广告
         * @param viewGroup ViewGroup
         * @param tag String
         * @param offset Int
         * @return Boolean
         */
        override fun showNative(viewGroup: ViewGroup, tag: String, offset: Int): Boolean {
            if(!created){
                return false
            }

            adManager.showNative(viewGroup, tag, offset)

            callLog.logInfo(getActivityName(),"callShowNative")

            return true
        }

        override fun showSplash(viewGroup: ViewGroup, listener: SplashListener) {
            adManager.showSplash(viewGroup, listener)

            callLog.logInfo(getActivityName(), "callShowSplash")
        }

        /**
         * show reward video AD
         * @return Boolean
         * {true} success
         * {false} fail
         */
        fun showVideo() = showVideo { _, _ -> }

        /**
         * show reward video AD
         * @param listener AdListener
         * @return Boolean
         */
        fun showVideo(listener: AdListener): Boolean{
            if(!created){
                return false
            }

            val showVideo = adManager.showVideoWithListener(listener)

            callLog.logInfo(getActivityName(),"callShowVideo",null,showVideo)

            return showVideo
        }

        /**
         * show reward video AD
         * @param onClose ((ADInfo, Boolean) -> Unit) AD close callback
         * @return Boolean
         */
        override fun showVideo(onClose: (ADInfo, isReward: Boolean) -> Unit): Boolean {
            if(!created){
                return false
            }

            val showVideo = adManager.showVideo(onClose)

            callLog.logInfo(getActivityName(),"callShowVideo",null,showVideo)

            return showVideo
        }

        /**
         * registry of ad listeners by ad type
         */
        @Keep
        private inner class ADPrivateListener: AdManager.AdPrivateListener{
            override fun addAdListener(listener: AdListener) {
                synchronized(adListeners){
                    //keep only one listener per ad type
                    for(i in adListeners.size-1 downTo 0){
                        if(adListeners[i].adType == listener.adType){
                            adListeners.remove(adListeners[i])
                        }
                    }
                    adListeners.add(listener)
                }
            }

            override fun removeAdListener(listener: AdListener) {
                adListeners.remove(listener)
            }
        }

        /**
         * 第三方广告平台回调
         */
        private inner class MyADHandlerListener(override var tag: String) : ADHandlerListener {

            override fun onAdClick(adInfo: ADInfo) {
                if(adImp.isActivityFinish() || destroyed) return
                adLog.logInfo(tag, "onAdClick", adInfo, null)
                UmengHelper.onEvent(activity, "adEasy", mapOf("onAdClick" to "${adInfo.group}-${adInfo.type}"))
                EventReporter.recordEvent(adInfo, "onAdClick")

                //ad click callback
                handler.post{
                    adImp.onAdClick(adInfo)

                    //ad click callback in specific type
                    for(i in adListeners.size-1 downTo 0){
                        val adListener = adListeners[i]
                        if(adInfo.type == adListener.adType){
                            adListener.onAdClick(adInfo)
                        }
                    }
                }
            }

            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                if(adImp.isActivityFinish() || destroyed) return
                adLog.logInfo(tag, "onAdClose", adInfo, "isReward:${isReward}")
                UmengHelper.onEvent(activity, "adEasy", mapOf("onAdClose" to "${adInfo.group}-${adInfo.type}"))
                EventReporter.recordEvent(adInfo, "onAdClose")

                // A plain interstitial close always restarts the interstitial timer. An ins_video
                // close restarts it only when merge mode is on.
                if(adInfo.type == "ins" || getAdCtrlConfig().baseCtrl.isMergeInterstitial && adInfo.type == "ins_video"){
                    updateInterstitialTime(false)
                }
                if(adInfo.type == "video" && getAdCtrlConfig().insCtrl.afVideoTime > 0){
                    updateInterstitialTime(true)
                }

                //ad close callback
                handler.post{
                    adImp.onAdClose(adInfo,isReward)

                    //ad close callback in specific type
                    for(i in adListeners.size-1 downTo 0){
                        val adListener = adListeners[i]
                        if(adInfo.type == adListener.adType){
                            adListener.onAdClose(adInfo,isReward)
                        }
                    }

                    // Reloading on close keeps a fresh ad of the same type ready when autoLoad is
                    // on.
                    if(autoLoad){
                        loadAd(adInfo.type)
                    }
                }
            }

            override fun onAdError(adInfo: ADInfo?, msg: String?) {
                if(adImp.isActivityFinish() || destroyed) return
                // A null adInfo is logged with an empty code, and only the generic adImp error
                // callback runs.
                val errorCode = adInfo?.code ?: ""
                adLog.logError(tag, "onAdError-${ActivityAdHandler.errorDescription(errorCode)}", adInfo, msg)

                adInfo?.let {
                    EventReporter.recordEvent(it, "onAdError")

                    UmengHelper.onEvent(activity, "adEasy", mapOf(
                        "onAdError" to "${it.group}-${it.type}",
                        "onAdErrorDetails" to "${it.group}-${it.type}-$msg"
                    ))

                    //ad error callback in specific type
                    handler.post {
                        for(i in adListeners.size-1 downTo 0){
                            val adListener = adListeners[i]
                            if(it.type == adListener.adType){
                                adListener.onAdError(it, msg)
                            }
                        }
                    }
                }

                //ad error callback
                handler.post{
                    adImp.onAdError(adInfo, msg)
                }
            }

            @Keep
            override fun onAdLoad(isSuccess: Boolean, adInfo: ADInfo) {
                if(adImp.isActivityFinish() || destroyed) return
                if (isSuccess) {
                    UmengHelper.onEvent(activity, "adEasy", mapOf("onAdLoad" to "${adInfo.group}-${adInfo.type}"))

                    EventReporter.recordEvent(adInfo, "onAdLoad")
                }
                adLog.logInfo(tag, "onAdLoad", adInfo, ActivityAdHandler.typeIndex(adInfo.type))

                //ad callback in specific type
                handler.post{
                    adImp.onAdLoad(adInfo,isSuccess)
                    
                    for(i in adListeners.size-1 downTo 0){
                        val adListener = adListeners[i]
                        if(adInfo.type == adListener.adType){
                            adListener.onAdLoad(isSuccess, adInfo)
                        }
                    }
                }
            }

            override fun onAdLoadFail(adInfo: ADInfo?, msg: String?) {
                // Unlike the other callbacks, this does not check destroyed.
                if(adImp.isActivityFinish()) return

                val errorCode = adInfo?.code ?: ""
                adLog.logError(tag, "onAdLoadFail-${ActivityAdHandler.errorDescription(errorCode)}", adInfo, msg)

                adInfo?.let {
                    EventReporter.recordEvent(it, "onAdLoadFail")

                    //ad load fail callback in specific type
                    handler.post {
                        for(i in adListeners.size-1 downTo 0){
                            val adListener = adListeners[i]
                            if(it.type == adListener.adType){
                                adListener.onAdLoadFail(it, msg)
                            }
                        }
                    }
                }
            }

            override fun onAdRewarded(adInfo: ADInfo) {
                if(adImp.isActivityFinish() || destroyed) return
                adLog.logInfo(tag, "onAdRewarded", adInfo, null)
                UmengHelper.onEvent(activity, "adEasy", mapOf("onAdRewarded" to "${adInfo.group}-${adInfo.type}"))
                EventReporter.recordEvent(adInfo, "onAdRewarded")

                //ad rewarded callback
                handler.post{
                    adImp.onAdRewarded(adInfo)

                    //ad rewarded callback in specific type
                    for(i in adListeners.size-1 downTo 0){
                        val adListener = adListeners[i]
                        if(adInfo.type == adListener.adType){
                            adListener.onAdRewarded(adInfo)
                        }
                    }
                }
            }

            override fun onAdShow(adInfo: ADInfo) {
                if(adImp.isActivityFinish() || destroyed) return
                adLog.logInfo(tag, "onAdShow", adInfo, null)

                UmengHelper.onEvent(activity, "adEasy", mapOf("onAdShow" to "${adInfo.group}-${adInfo.type}"))

                EventReporter.recordEvent(adInfo, "onAdShow")

                //ad callback in specific type
                handler.post{
                    adImp.onAdShow(adInfo)

                    for(i in adListeners.size-1 downTo 0){
                        val adListener = adListeners[i]
                        if(adInfo.type == adListener.adType){
                            adListener.onAdShow(adInfo)
                        }
                    }
                }
            }

            override fun onAdShowFail(adInfo: ADInfo?, msg: String?) {
                if(adImp.isActivityFinish() || destroyed) return
                adLog.logWarning(tag, "onAdShowFail", adInfo, msg)

                adInfo?.let {
                    EventReporter.recordEvent(it, "onAdShowFail")

                    //ad show fail in specific type
                    handler.post {
                        for(i in adListeners.size-1 downTo 0){
                            val adListener = adListeners[i]
                            if(it.type == adListener.adType){
                                adListener.onAdShowFail(it, msg)
                            }
                        }
                    }
                }
            }
        }
    }
}
