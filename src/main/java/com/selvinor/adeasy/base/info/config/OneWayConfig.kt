/*
 * Holds the OneWay appId and returns separate class names for the main handler and the native
 * handler. addParameter passes code and type to the base class and returns this config for
 * chaining.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class OneWayConfig : PlatformConfig() {

    var appId: String = ""


    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.oneway.OneWayHandler"
    }

    override fun getNativeClassName(): String {
        return "com.selvinor.adeasy.lib.oneway.NativeHandler"
    }

    fun addParameter(code: String,type:String): OneWayConfig {
        super.addInnerParameter(code,type)
        return this
    }
}
