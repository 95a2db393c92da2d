/*
 * Holds one ad platform's app id and handler class name. addParameter registers through the base
 * config and returns this, so calls can be chained.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class VungleConfig: PlatformConfig() {

    var appId = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.vungle.VungleHandler"
    }

    fun addParameter(code: String,type: String): VungleConfig{
        this.addInnerParameter(code,type)
        return this
    }

}
