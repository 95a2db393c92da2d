/*
 * Describes one ad slot by name, type, id, code and platform group, and prints itself as JSON
 * through Gson. The companion holds the type and group string constants, and allGroup lists every
 * group constant in a fixed order.
 */
package com.selvinor.adeasy.base.info

import com.google.gson.Gson

class ADInfo {

    var name: String? = null

    /**
     * Starts as TYPE_VIDEO until a caller sets another type.
     */
    var type : String = TYPE_VIDEO
    var id: String? = null
    var code: String? = null
    /**
     * Starts as GROUP_MI until a caller sets another group.
     */
    var group : String = GROUP_MI

    /**
     * Gson skips transient fields by default, so this serializer is left out of the JSON that
     * toString produces.
     */
    @Transient
    private val gson = Gson()

    override fun toString(): String {
        // Gson omits null fields by default, so an unset name, id or code does not appear in the
        // output, while type and group always do.
        return gson.toJson(this)
    }

    companion object {

        const val TYPE_BANNER = "banner"
        const val TYPE_VIDEO = "video"
        const val TYPE_NATIVE = "native"
        const val TYPE_INTERSTITIAL = "ins"
        const val TYPE_INTERSTITIAL_VIDEO = "ins_video"
        const val TYPE_SPLASH = "splash"

        const val GROUP_VUNGLE = "vungle"
        const val GROUP_MI = "mi"
        const val GROUP_YOMOB = "yomob"
        const val GROUP_GDT = "gdt"
        const val GROUP_ONE_WAY = "oneWay"
        const val GROUP_ADMOB = "adMob"
        const val GROUP_BAIDU = "baidu"
        const val GROUP_HUAWEI = "huaWei"
        const val GROUP_OPPO = "oppo"
        const val GROUP_UNITY = "unity"
        const val GROUP_FACEBOOK = "facebook"
        const val GROUP_BYTE_DANCE = "byteDance"
        const val GROUP_MINTEGRAL = "mintegral" //岷泰 海外多国
        const val GROUP_MINTEGRAL_GP = "mintegral_gp" //岷泰 GP渠道
        const val GROUP_VIVO = "vivo"
        const val GROUP_OM_SDK = "omSdk"
        const val GROUP_DANG_BEI = "dangBei"
        const val GROUP_TOP_ON = "topOn"
        const val GROUP_4399 = "au4399"

        @JvmStatic
        fun allGroup(): List<String> {
            // Builds a new list on each call holding all 19 group constants. The order differs
            // from the declaration order: GROUP_MI comes first and GROUP_VUNGLE eighth.
            return listOf(
                GROUP_MI, GROUP_YOMOB,
                GROUP_UNITY, GROUP_ADMOB,
                GROUP_GDT,
                GROUP_FACEBOOK,
                GROUP_BYTE_DANCE, GROUP_VUNGLE,
                GROUP_VIVO,
                GROUP_OPPO,
                GROUP_BAIDU, GROUP_MINTEGRAL, GROUP_MINTEGRAL_GP,
                GROUP_ONE_WAY, GROUP_HUAWEI, GROUP_OM_SDK,
                GROUP_DANG_BEI,
                GROUP_TOP_ON,GROUP_4399
            )
        }
    }

}
