/*
 * Holds the GDT app id, a numeric channel id and bounds on interstitial video length, along with
 * the main and native handler class names. The companion turns channel names into channel numbers.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class GDTConfig : PlatformConfig() {

    var appId: String = ""
    /**
     * Stays 0 until a caller assigns a channel number.
     */
    var channelId: Int = 0
    var insMinVideoDuration: Int = 15 //sec
    var insMaxVideoDuration: Int = 30 //sec

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.gdt.GDTHandler"
    }

    override fun getNativeClassName(): String {
        return "com.selvinor.adeasy.lib.gdt.NativeHandler"
    }

    fun addParameter(code: String, type: String): GDTConfig {
        super.addInnerParameter(code, type)
        return this
    }

    companion object {
        /**
         * Keys are case-sensitive, so "baidu" does not match "BaiDu" and falls through to 999.
         */
        private val ChannelNum = mapOf(
            "AppChina" to 10021,
            "BaiDu" to 1,
            "TouTiao" to 2,
            "gdt" to 3,
            "SouGou" to 4,
            "OPPO" to 6,
            "VIVO" to 7,
            "HuaWei" to 8,
            "QQ" to 9,
            "MI" to 10,
            "JinLi" to 11,
            "MeiZu" to 13

        )

        // Unknown channels map to 999
        @JvmStatic
        fun getChannelNum(channel: String): Int {
            // Looks the name up in ChannelNum: "OPPO" gives 6 and "AppChina" gives 10021, while
            // "Oppo" is absent and gives 999. The ?: 999 only satisfies the nullable result of the
            // map lookup.
            return if (ChannelNum.containsKey(channel)) {
                ChannelNum[channel] ?: 999
            } else {
                999
            }
        }
    }
}
