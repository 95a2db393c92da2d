/*
 * Configures Facebook with just a handler class name, and adds code/type parameters through the
 * base class in a chain that returns this config.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class FacebookConfig : PlatformConfig() {

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.facebook.FacebookHandler"
    }

    fun addParameter(code: String, type: String): FacebookConfig {
        super.addInnerParameter(code, type)
        return this
    }
}
