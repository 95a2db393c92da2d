/*
 * Holds the Baidu appId and handler class name, and adds code/type parameters through the base
 * class in a chainable call that returns this config.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class BaiduConfig : PlatformConfig() {

    var appId: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.baidu.BaiduHandler"
    }

    fun addParameter(code: String, type: String): BaiduConfig {
        super.addInnerParameter(code, type)
        return this
    }
}
