/*
 * Holds the platform appId next to a fully qualified handler class name, and adds code/type
 * parameters through the base class in a call that returns this config for chaining.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class Au4399Config : PlatformConfig() {
    var appId: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.au4399.AdHandler"
    }

    fun addParameter(code: String, type: String): Au4399Config {
        super.addInnerParameter(code, type)
        return this
    }
}
