/*
 * Configures the AdMob platform: it returns a fully qualified handler class name and adds
 * code/type parameters in a chain, since addParameter returns this config.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class AdmobConfig : PlatformConfig() {

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.admob.AdMobHandler"
    }

    fun addParameter(code: String, type: String): AdmobConfig {
        super.addInnerParameter(code, type)
        return this
    }
}
