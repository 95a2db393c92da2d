/*
 * Holds one ad platform's app id, an optional channel name and an SDK class name. It also offers
 * chainable parameter registration and a fixed lookup from channel name to channel code.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class YomobConfig: PlatformConfig() {

    var appId = ""
    var channel: String? = ""



    override fun getClassName(): String = "com.soulgame.sgsdk.tgsdklib.TGSDK"

    fun addParameter(code: String,type: String): YomobConfig{
        this.addInnerParameter(code,type)
        return this
    }

    companion object{
        private val ChannelNum = mapOf(
            "Ali" to "10037",
            "AppChina" to "10021",
            "BaiDu" to "10041",
            "Cool" to "10054",
            "Google" to "10035",
            "HuaWei" to "10029",
            "MI" to "10009",
            "360" to "10010",
            "PP" to "10003",
            "QQ" to "10040",
            "TapTap" to "10053",
            "WanDouJia" to "10037",
            "ZS91" to "10004"
        )

        /**
         * Returns the code mapped to an exact, case-sensitive channel name, or null for any name
         * not in the table: "HuaWei" finds an entry, while "huawei" gives null.
         */
        fun getChannelNum(channel: String): String?{
            if(ChannelNum.containsKey(channel)){
                return ChannelNum[channel]
            }
            return null
        }

    }
}
