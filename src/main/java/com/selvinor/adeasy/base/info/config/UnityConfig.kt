/*
 * Holds one ad platform's app id and handler class name. addParameter registers through the base
 * config and returns this, so calls can be chained.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class UnityConfig: PlatformConfig() {

    var appId: String = ""

    override fun getClassName(): String = "com.selvinor.adeasy.lib.unity.UnityHandler"

    fun addParameter(code: String,type: String): UnityConfig{
        this.addInnerParameter(code,type)
        return this
    }

}
