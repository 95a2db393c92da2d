/*
 * A single shared AdConfig holds every registered ad platform config, keyed by group name,
 * together with one flat list of ad parameters and the per-format control objects. The companion
 * factories build a platform config with its group and ids already set. The caller then hands it
 * to putAppConfig, which stores it and copies its parameters into the shared list, with each
 * weight scaled by the platform weight. Later reads filter that list by ad type, filter native
 * entries by tag, or cast a stored config back to its concrete class through the toXxxConfig
 * accessors, which read the same group keys the factories assign.
 */
package com.selvinor.adeasy.base.info.config.base

import com.selvinor.adeasy.base.info.UserOpt
import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.Au4399Config
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.DangBeiConfig
import com.selvinor.adeasy.base.info.config.FacebookConfig
import com.selvinor.adeasy.base.info.config.GDTConfig
import com.selvinor.adeasy.base.info.config.HuaweiConfig
import com.selvinor.adeasy.base.info.config.MIConfig
import com.selvinor.adeasy.base.info.config.MintegralConfig
import com.selvinor.adeasy.base.info.config.MintegralGpConfig
import com.selvinor.adeasy.base.info.config.OMConfig
import com.selvinor.adeasy.base.info.config.OPPOConfig
import com.selvinor.adeasy.base.info.config.OneWayConfig
import com.selvinor.adeasy.base.info.config.TopOnConfig
import com.selvinor.adeasy.base.info.config.UnityConfig
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.VungleConfig
import com.selvinor.adeasy.base.info.config.YomobConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

class AdConfig {

    companion object{
        /**
         * Created once when the companion initialises; getAdConfig returns this same instance on
         * every call, so all callers share its maps, lists and controls.
         */
        private val adConfig = AdConfig()

        @JvmStatic
        fun getAdConfig(): AdConfig{
            return adConfig
        }

        //部分平台创建对象模板方法
        @JvmStatic
        fun create4399(appId: String): Au4399Config {
            val config = Au4399Config()
            // The group string each factory assigns matches the key its toXxxConfig accessor
            // reads, so a config is found there only when putAppConfig stores it under that same
            // string.
            config.group = "au4399"
            config.appId = appId
            return config
        }

        @JvmStatic
        fun createAdmob(): AdmobConfig {
            val config = AdmobConfig()
            config.group = "adMob"
            return config
        }

        @JvmStatic
        fun createBaidu(appId: String): BaiduConfig {
            val config = BaiduConfig()
            config.appId = appId
            config.group = "baidu"
            return config
        }

        @JvmStatic
        fun createByteDance(appId: String): ByteDanceConfig {
            val config = ByteDanceConfig()
            config.appId = appId
            config.group = "byteDance"
            return config
        }

        @JvmStatic
        fun createDangBei(appKey: String, appSecret: String): DangBeiConfig {
            val config = DangBeiConfig()
            config.group = "dangBei"
            config.appKey = appKey
            config.appSecret = appSecret
            return config
        }

        @JvmStatic
        fun createFacebook(): FacebookConfig {
            val config =FacebookConfig()
            config.group = "facebook"
            return config
        }

        @JvmStatic
        fun createGDT(appId: String,channelId: Int): GDTConfig{
            val config = GDTConfig()
            config.appId = appId
            config.channelId = channelId
            config.group = "gdt"
            return config
        }

        @JvmStatic
        fun createHuawei(): HuaweiConfig {
            val config = HuaweiConfig()
            config.group = "huaWei"
            return config
        }

        @JvmStatic
        fun createMI(appId: String): MIConfig {
            val config = MIConfig()
            config.appId = appId
            config.group = "mi"
            return config
        }

        @JvmStatic
        fun createMintegral(appId: String,appKey: String): MintegralConfig {
            val config = MintegralConfig()
            config.appId = appId
            config.appKey = appKey
            config.group = "mintegral"
            return config
        }

        @JvmStatic
        fun createMintegralGp(appId: String,appKey: String): MintegralGpConfig {
            val config = MintegralGpConfig()
            config.appId = appId
            config.appKey = appKey
            // This key differs from "mintegral", so both Mintegral variants can be stored side by
            // side without replacing each other.
            config.group = "mintegral_gp"
            return config
        }

        @JvmStatic
        fun createOMSdk(appKey: String): OMConfig {
            val config = OMConfig()
            config.group = "omSdk"
            config.appKey = appKey
             return config
        }

        @JvmStatic
        fun createOPPO(appId: String): OPPOConfig {
            val config = OPPOConfig()
            config.appId = appId
            config.group = "oppo"
            return config
        }

        @JvmStatic
        fun createOneWay(appId: String): OneWayConfig {
            val config = OneWayConfig()
            config.appId = appId
            config.group = "oneWay"
            return config
        }

        @JvmStatic
        fun createTopOn(appId: String,appKey: String): TopOnConfig {
            val config =TopOnConfig()
            config.group = "topOn"
            config.appId = appId
            config.appKey = appKey
            return config
        }

        @JvmStatic
        fun createUnity(appId: String): UnityConfig {
            val config = UnityConfig()
            config.appId = appId
            config.group = "unity"
            return config
        }

        @JvmStatic
        fun createVIVO(mediaID: String): VIVOConfig {
            val config = VIVOConfig()
            config.mediaID = mediaID
            config.group = "vivo"
            return config
        }

        @JvmStatic
        fun createVungle(appId: String): VungleConfig {
            val config = VungleConfig()
            config.appId = appId
            config.group = "vungle"
            return config
        }

        @JvmStatic
        fun createYomob(appId: String,channel: String? = null): YomobConfig {
            val config = YomobConfig()
            config.appId = appId
            // When channel is omitted, null is stored here, which replaces the field's
            // empty-string default.
            config.channel = channel
            config.group = "yomob"
            return config
        }
        //end
    }

    var isDebug = false
    /**
     * LinkedHashMap keeps groups in the order they were first put, so allAppConfig visits
     * platforms in registration order; putting an existing group again replaces its value but
     * keeps its original position.
     */
    val adAppConfigMap: MutableMap<String, PlatformConfig> = LinkedHashMap()
    /**
     * Holds parameters from all platforms in the order they were added, each carrying a weight
     * already multiplied by its platform weight.
     */
    val adParameterList: MutableList<AdParameter> = arrayListOf()

    var channel: String = ""
    var insCtrl = InsCtrl()
    var videoCtrl = VideoCtrl()
    var bannerCtrl = BannerCtrl()
    var splashCtrl = SplashCtrl()
    /**
     * allParameter reads this control's merge flag to decide whether interstitial queries also
     * return "ins_video" parameters.
     */
    var baseCtrl = BaseCtrl()
    var userOpt = UserOpt()
    var nativeCtrl = NativeCtrl()
    val nativeList = mutableListOf<AdNative>()

    /**
     * Calls the function once for each stored platform config, in map order, and does nothing when
     * no config is registered.
     */
    fun allAppConfig(function: (PlatformConfig) -> Unit) {
        for (value in adAppConfigMap.values) {
            function.invoke(value)
        }
    }

    /**
     * Builds a new list on every call, so callers may change it without touching adParameterList.
     * For a list typed [ins, video, ins_video], type "ins" yields [ins, ins_video] when merging is
     * on and [ins] when it is off.
     */
    fun allParameter(type: String): MutableList<AdParameter> {
        val list = mutableListOf<AdParameter>()
        // The flag is read once before the loop, so one call applies a single merge decision to
        // every parameter.
        val isMergeInterstitial = baseCtrl.isMergeInterstitial()
        for (adParameter in adParameterList) {
            if(adParameter.type == type){
                list.add(adParameter)
            }else if(isMergeInterstitial && adParameter.type == "ins_video" && type == "ins"){
                list.add(adParameter)
            }
        }
        return list
    }

    /**
     * Returns null when no config was put under this group.
     */
    fun getAppConfig(group: String): PlatformConfig? {
        if (adAppConfigMap.containsKey(group)) {
            return adAppConfigMap[group]
        } else {
            return null
        }
    }

    /**
     * A null type returns every native entry; otherwise only entries whose tag equals the type are
     * returned, in list order.
     */
    fun getNative(type: String?): MutableList<AdNative> {
        val list = mutableListOf<AdNative>()
        for (adNative in nativeList) {
            if (type == null || adNative.tag == type) {
                list.add(adNative)
            }
        }
        return list
    }

    //放入参数时需要把权重处理一下
    fun putAppConfig(group: String, appConfig: PlatformConfig) {
        // Replacing a group here leaves the parameters added by the earlier config in
        // adParameterList, so they are still returned by allParameter.
        adAppConfigMap[group] = appConfig
        appConfig.parameterValues().map {
            // The parameter object itself is changed, not a copy: a parameter weight of 3 on a
            // platform weight of 2 becomes 6. Putting the same config again multiplies it once
            // more, to 12, and adds the parameter to the list a second time.
            it.weight = it.weight * appConfig.weight
            adParameterList.add(it)
        }
    }

    /**
     * Each toXxxConfig accessor reads a fixed group key and casts the value to its concrete type,
     * which throws if nothing is stored under that key or if the stored config is of another
     * class.
     */
    fun to4399Config(): Au4399Config{
        return adAppConfigMap["au4399"] as Au4399Config
    }

    fun toBaiduConfig(): BaiduConfig{
        return adAppConfigMap["baidu"] as BaiduConfig
    }

    fun toByteDanceConfig(): ByteDanceConfig{
        return adAppConfigMap["byteDance"] as ByteDanceConfig
    }

    fun toDangBeiConfig(): DangBeiConfig{
        return adAppConfigMap["dangBei"] as DangBeiConfig
    }

    fun toFacebookConfig(): FacebookConfig{
        return adAppConfigMap["facebook"] as FacebookConfig
    }

    fun toGDTConfig(): GDTConfig{
        return adAppConfigMap["gdt"] as GDTConfig
    }

    fun toHuaweiConfig(): HuaweiConfig{
        return adAppConfigMap["huaWei"] as HuaweiConfig
    }

    fun toMIConfig(): MIConfig{
        return adAppConfigMap["mi"] as MIConfig
    }

    fun toMintegralConfig(): MintegralConfig{
        return adAppConfigMap["mintegral"] as MintegralConfig
    }

    fun toMintegralGpConfig(): MintegralGpConfig{
        return adAppConfigMap["mintegral_gp"] as MintegralGpConfig
    }

    fun toMobConfig(): AdmobConfig{
        return adAppConfigMap["adMob"] as AdmobConfig
    }

    fun toOPPOConfig(): OPPOConfig{
        return adAppConfigMap["oppo"] as OPPOConfig
    }

    fun toOmSDKConfig(): OMConfig{
        return adAppConfigMap["omSdk"] as OMConfig
    }

    fun toOneWayConfig(): OneWayConfig{
        return adAppConfigMap["oneWay"] as OneWayConfig
    }

    fun toTopOnConfig(): TopOnConfig{
        return adAppConfigMap["topOn"] as TopOnConfig
    }

    fun toUnityConfig(): UnityConfig{
        return adAppConfigMap["unity"] as UnityConfig
    }

    fun toVIVOConfig(): VIVOConfig{
        return adAppConfigMap["vivo"] as VIVOConfig
    }

    fun toVungleConfig(): VungleConfig{
        return adAppConfigMap["vungle"] as VungleConfig
    }

    fun toYomobConfig(): YomobConfig{
        return adAppConfigMap["yomob"] as YomobConfig
    }
}
