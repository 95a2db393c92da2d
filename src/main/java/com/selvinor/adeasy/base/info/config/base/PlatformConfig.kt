/*
 * Base for each ad platform's settings: the weight and group inherited from Weight, plus the list
 * of AdParameter ad units the platform serves. The companion maps a platform key string such as
 * "gdt" or "adMob" to the class names a concrete subclass reports, and returns null for unknown
 * keys. Builders chain through initWeight, addInnerParameter and addParameter, each returning
 * this. addInnerParameter tests the platform weight, and both add methods copy the current group,
 * so weight and group should be set before units are added. parameterValues then filters the
 * stored units by ad type and consults the global merge-interstitial flag.
 */
package com.selvinor.adeasy.base.info.config.base

import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.Au4399Config
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.DangBeiConfig
import com.selvinor.adeasy.base.info.config.FacebookConfig
import com.selvinor.adeasy.base.info.config.GDTConfig
import com.selvinor.adeasy.base.info.config.MIConfig
import com.selvinor.adeasy.base.info.config.MintegralConfig
import com.selvinor.adeasy.base.info.config.MintegralGpConfig
import com.selvinor.adeasy.base.info.config.OMConfig
import com.selvinor.adeasy.base.info.config.OPPOConfig
import com.selvinor.adeasy.base.info.config.OneWayConfig
import com.selvinor.adeasy.base.info.config.TopOnConfig
import com.selvinor.adeasy.base.info.config.UnityConfig
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.YomobConfig

/**
 * 平台配置
 */
abstract class PlatformConfig : Weight() {

    companion object {
        /**
         * Parameter key names for orientation and for banner width and height; they are private
         * and read through the getter functions at the end of the companion.
         */
        private var PARAMETER_ORIENTATION = "orientation"
        private var PARAMETER_BANNER_WIDTH = "width"
        private var PARAMETER_BANNER_HEIGHT = "height"

        /**
         * Builds a throwaway instance of the matching subclass only to read its getClassName; keys
         * are case-sensitive, so "admob" matches nothing.
         */
        fun getClassName(platform: String?): String? {
            when (platform) {
                "au4399" -> {
                    return Au4399Config().getClassName()
                }
                "byteDance" -> {
                    return ByteDanceConfig().getClassName()
                }
                "gdt" -> {
                    return GDTConfig().getClassName()
                }
                "oppo" -> {
                    return OPPOConfig().getClassName()
                }
                "vivo" -> {
                    return VIVOConfig().getClassName()
                }
                "mi" -> {
                    return MIConfig().getClassName()
                }
                "adMob" -> {
                    return AdmobConfig().getClassName()
                }
                "baidu" -> {
                    return BaiduConfig().getClassName()
                }
                "topOn" -> {
                    return TopOnConfig().getClassName()
                }
                "unity" -> {
                    return UnityConfig().getClassName()
                }
                "yomob" -> {
                    return YomobConfig().getClassName()
                }
                "oneWay" -> {
                    return OneWayConfig().getClassName()
                }
                "facebook" -> {
                    return FacebookConfig().getClassName()
                }
                "mintegral" -> {
                    return MintegralConfig().getClassName()
                }
                "mintegral_gp" -> {
                    return MintegralGpConfig().getClassName()
                }
                "omSdk" -> {
                    return OMConfig().getClassName()
                }
                "dangBei" -> {
                    return DangBeiConfig().getClassName()
                }
            }
            // A null platform or any key not listed above ends here with null.
            return null
        }

        /**
         * Uses the same key mapping for native ad classes; a subclass that does not override
         * getNativeClassName yields an empty string rather than null.
         */
        fun getNativeClassName(platform: String?): String? {
            var config : PlatformConfig? = null
            when (platform) {
                "au4399" -> {
                    config = Au4399Config()
                }
                "byteDance" -> {
                    // These branches return at once, with the same result that the shared call at
                    // the end would give.
                    return ByteDanceConfig().getNativeClassName()
                }
                "dangBei" -> {
                    config = DangBeiConfig()
                }
                "gdt" -> {
                    return GDTConfig().getNativeClassName()
                }
                "oppo" -> {
                    config = OPPOConfig()
                }
                "vivo" -> {
                    config = VIVOConfig()
                }
                "mi" -> {
                    config = MIConfig()
                }
                "adMob" -> {
                    config = AdmobConfig()
                }
                "baidu" -> {
                    config = BaiduConfig()
                }
                "topOn" -> {
                    config = TopOnConfig()
                }
                "unity" -> {
                    config = UnityConfig()
                }
                "yomob" -> {
                    config = YomobConfig()

                }
                "oneWay" -> {
                    return OneWayConfig().getNativeClassName()
                }
                "facebook" -> {
                    config = FacebookConfig()
                }
                "mintegral" -> {
                    config = MintegralConfig()
                }
                "mintegral_gp" -> {
                    config = MintegralGpConfig()
                }
                "omSdk" -> {
                    config = OMConfig()
                }
            }
            // Null when no branch matched, so a caller can tell an unknown key (null) from a
            // platform without native support (empty string).
            return config?.getNativeClassName()
        }

        fun getPARAMETER_ORIENTATION(): String {
            return PARAMETER_ORIENTATION
        }

        fun getPARAMETER_BANNER_WIDTH(): String = PARAMETER_BANNER_WIDTH

        fun getPARAMETER_BANNER_HEIGHT(): String = PARAMETER_BANNER_HEIGHT
    }

    /**
     * 设置权重
     *
     * @param weight Int
     * @return PlatformConfig
     */
    fun initWeight(weight: Int): PlatformConfig {
        // Overwrites the default of 1; a value of 0 or less makes later addInnerParameter calls
        // store nothing.
        this.weight = weight
        return this
    }

    /**
     * 平台类名
     */
    abstract fun getClassName(): String

    /**
     * 平台原生广告类名，如果没有可以不实现
     */
    open fun getNativeClassName(): String {
        return ""
    }

    /**
     * 参数，权重<=0不记录
     */
    private val parameterList = mutableListOf<AdParameter>()

    /**
     * 添加广告的内置配置
     */
    fun addInnerParameter(code : String, type: String): PlatformConfig{
        // Tests the platform's own weight, not the unit's; each stored inner unit gets weight 1
        // and the platform's group as it stands at this moment.
        if(weight>0){
            parameterList.add(AdParameter().apply {
                this.code = code
                this.type = type
                this.weight = 1
                group = this@PlatformConfig.group
            })
        }
        return this
    }

    /**
     * 添加广告外部传入配置
     */
    fun addParameter(parameter: AdParameter) : PlatformConfig{
        // Units with weight 0 or less are dropped; an accepted unit has its group overwritten with
        // the platform's, which mutates the caller's object.
        if(parameter.weight>0){
            parameter.group = group
            parameterList.add(parameter)
        }
        return this
    }


    /**
     * 获取对应的广告信息实体类
     */
    fun parameterValues(): List<AdParameter>{
        // Returns the backing list itself, so later additions show through it.
        return parameterList
    }

    /**
     * 获取对应的广告信息实体类
     * @param types 如果合并插屏，请求 ins 时也会包含 ins_video
     */
    fun parameterValues(vararg types: String): List<AdParameter>{
        // Read on every call, so toggling the global flag changes the result without rebuilding
        // the list.
        val isMergeInterstitial = AdConfig.getAdConfig().baseCtrl.isMergeInterstitial
        val list = mutableListOf<AdParameter>()
        // The result keeps parameterList order and holds each unit once. With merging on and units
        // of types ins, ins_video and video, types ("ins") gives the ins and ins_video units; with
        // merging off it gives only ins. The contains check stops a unit matched by two requested
        // types, such as ("ins", "ins_video"), from being added twice.
        parameterList.forEach {
            for (type in types) {
                if ((it.type == type
                            || isMergeInterstitial && it.type == "ins_video" && type == "ins")
                    && !list.contains(it)) {
                    list.add(it)
                }
            }
        }
        return list
    }

    /**
     * 根据code找到内置的id
     */
    fun findParameter(code: String?): AdParameter?{
        // Returns the first unit whose code matches, so a duplicate code later in the list is
        // never found; a null code returns null.
        if(code != null){
            for (adParameter in parameterList) {
                if(adParameter.code == code){
                    return adParameter
                }
            }
        }
        return null
    }

    /**
     * Overrides the empty default in Weight; a subclass that does not reassign group is grouped as
     * gdt.
     */
    override var group = "gdt"

    override var weight: Int = 1

}
