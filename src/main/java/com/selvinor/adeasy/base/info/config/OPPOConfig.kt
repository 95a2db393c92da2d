/*
 * Configures OPPO with an appId and handler class name, chainable code/type parameters, and a key
 * name for an app description entry.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class OPPOConfig : PlatformConfig() {

    var appId: String = ""


    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.oppo.OPPOHandler"
    }

    fun addParameter(code: String,type:String): OPPOConfig {
        super.addInnerParameter(code,type)
        return this
    }

    companion object {
        /**
         * A plain val, not const, so Java reads it through the Companion getter.
         */
        val PARAMETER_APP_DESC = "appDesc"
    }

}
