/*
 * Holds the ByteDance appId and returns two fully qualified class names, one for the main handler
 * and one for the native handler. addParameter delegates to the base class and returns this config
 * so calls can be chained.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class ByteDanceConfig : PlatformConfig() {

    var appId: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.bytedance.ByteDanceHandler"
    }

    override fun getNativeClassName(): String {
        return "com.selvinor.adeasy.lib.bytedance.NativeHandler"
    }


    fun addParameter(code: String, type: String): ByteDanceConfig {
        super.addInnerParameter(code, type)
        return this
    }
}
