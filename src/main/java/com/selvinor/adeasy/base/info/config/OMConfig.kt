/*
 * Holds the app key for the handler in the open.mediation package, and adds code/type parameters
 * through the base class in a chainable call.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class OMConfig : PlatformConfig() {

    var appKey: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.open.mediation.OMHandler"
    }

    fun addParameter(code: String, type: String): OMConfig {
        super.addInnerParameter(code, type)
        return this
    }
}
