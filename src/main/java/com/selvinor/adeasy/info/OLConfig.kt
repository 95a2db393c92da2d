/*
 * Holds the parsed cloud config and turns it into the library's own objects. toADConfig builds a
 * PlatformConfig for each recognised platform, toNativeList an AdNative for each native entry, and
 * toParameterMap wraps each loose key-value pair in an OLParameter. Each converter walks its list
 * or map once and hands every result to the caller, by callback or in the returned map, without
 * keeping it here. Param.toAdParameter is the shared step that turns a raw parameter entry into
 * the AdParameter that both platforms and natives receive.
 */
package com.selvinor.adeasy.info

import android.content.Context
import com.selvinor.adeasy.base.info.UserOpt
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdNative
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

/**
 * The cloud config, filled by Gson from the decrypted config file. Every block is optional: a
 * missing ctrl block keeps the local one, missing lists add nothing.
 *
 * Shape: {"platforms":[{"group","weight","appId","appKey","appSecret","channelId","channel",
 * "mediaID","parameters":[Param]}], "natives":[{"tag","name","weight","parameters":[Param]}],
 * "parameters":{"key":"value"}, "insCtrl":{...}, "videoCtrl", "bannerCtrl", "splashCtrl",
 * "baseCtrl", "nativeCtrl", "userOpt"} with Param = {"code","type","weight","name","group",
 * "parameter":{"key":"value"}}; ctrl blocks use the field names of the ctrl classes.
 */
class OLConfig {

    /**
     * Null when the key is absent from the JSON; the matching converter then produces nothing.
     */
    var platforms: MutableList<Platform>? = null
    var natives: MutableList<Native>? = null
    var parameters: MutableMap<String, String>? = null

    var insCtrl: InsCtrl? = null
    var videoCtrl: VideoCtrl? = null
    var bannerCtrl: BannerCtrl? = null
    var splashCtrl: SplashCtrl? = null
    var baseCtrl: BaseCtrl? = null
    var nativeCtrl: NativeCtrl? = null
    var userOpt: UserOpt? = null

    class Platform {
        /**
         * Matched against the names in toADConfig; any other value skips the platform.
         */
        var group: String = ""
        var weight: Int = 1
        /**
         * Read by the au4399, baidu, byteDance, gdt, mi, mintegral, mintegral_gp, oppo, oneWay,
         * topOn, unity, vungle and yomob factories.
         */
        var appId: String = ""
        /**
         * Read by the dangBei, mintegral, mintegral_gp, omSdk and topOn factories.
         */
        var appKey: String = ""
        /**
         * Read only by the dangBei factory.
         */
        var appSecret: String = ""
        /**
         * Read only by the gdt factory.
         */
        var channelId: Int = 0
        /**
         * Read only by the yomob factory, and it may be passed on as null.
         */
        var channel: String? = null
        /**
         * Read only by the vivo factory.
         */
        var mediaID: String = ""
        var parameters: MutableList<Param>? = null
    }

    class Native {
        /**
         * Used when the entry gives no tag.
         */
        var tag: String = "any"
        var name: String? = null
        var weight: Int = 1
        var parameters: MutableList<Param>? = null
    }

    class Param {
        var code: String = ""
        /**
         * An entry without a type becomes a "video" parameter.
         */
        var type: String = "video"
        var weight: Int = 1
        var name: String? = null
        var group: String = ""
        var parameter: MutableMap<String, String>? = null

        /**
         * param holds this Param because, inside apply, the bare names refer to the new
         * AdParameter.
         */
        fun toAdParameter(): AdParameter {
            val param = this
            return AdParameter().apply {
                code = param.code
                type = param.type
                weight = param.weight
                name = param.name
                group = param.group
                parameter = param.parameter
            }
        }
    }

    /**
     * One PlatformConfig per known platform, built by the AdConfig factory of its group, with the
     * platform weight set before its parameters are added. Unknown groups are skipped.
     */
    fun toADConfig(context: Context, action: (PlatformConfig) -> Unit) {
        // Platforms are handled in list order, so two entries with the same group yield two
        // separate configs passed to action.
        platforms?.forEach { platform ->
            val config: PlatformConfig = when (platform.group) {
                "au4399" -> AdConfig.create4399(platform.appId)
                "adMob" -> AdConfig.createAdmob()
                "baidu" -> AdConfig.createBaidu(platform.appId)
                "byteDance" -> AdConfig.createByteDance(platform.appId)
                "dangBei" -> AdConfig.createDangBei(platform.appKey, platform.appSecret)
                "facebook" -> AdConfig.createFacebook()
                "gdt" -> AdConfig.createGDT(platform.appId, platform.channelId)
                "huaWei" -> AdConfig.createHuawei()
                "mi" -> AdConfig.createMI(platform.appId)
                "mintegral" -> AdConfig.createMintegral(platform.appId, platform.appKey)
                "mintegral_gp" -> AdConfig.createMintegralGp(platform.appId, platform.appKey)
                "omSdk" -> AdConfig.createOMSdk(platform.appKey)
                "oppo" -> AdConfig.createOPPO(platform.appId)
                "oneWay" -> AdConfig.createOneWay(platform.appId)
                "topOn" -> AdConfig.createTopOn(platform.appId, platform.appKey)
                "unity" -> AdConfig.createUnity(platform.appId)
                "vivo" -> AdConfig.createVIVO(platform.mediaID)
                "vungle" -> AdConfig.createVungle(platform.appId)
                "yomob" -> AdConfig.createYomob(platform.appId, platform.channel)
                else -> return@forEach
            }
            // Reached only for a recognised group; an unknown one leaves just this lambda through
            // return@forEach, and the loop goes on with the next platform.
            config.initWeight(platform.weight)
            // Parameters are added in JSON order, each as its own new AdParameter.
            platform.parameters?.forEach { config.addParameter(it.toAdParameter()) }
            action(config)
        }
    }

    /**
     * One AdNative per native tag; its parameters keep their own platform group.
     */
    fun toNativeList(context: Context, action: (AdNative) -> Unit) {
        // Example: {"tag":"home","parameters":[{"code":"c1","group":"gdt"}]} yields one AdNative
        // tagged home with weight 1 and name null, holding one AdParameter with code c1, group
        // gdt, type video and weight 1.
        natives?.forEach { native ->
            val adNative = AdNative()
            adNative.tag = native.tag
            adNative.name = native.name
            adNative.weight = native.weight
            native.parameters?.forEach { adNative.addParameter(it.toAdParameter()) }
            action(adNative)
        }
    }

    fun toParameterMap(context: Context): MutableMap<String, OLParameter> {
        val map = mutableMapOf<String, OLParameter>()
        // Returns a new map on every call; a missing parameters block gives an empty map rather
        // than null.
        parameters?.forEach { (key, value) -> map[key] = OLParameter(value) }
        return map
    }
}
