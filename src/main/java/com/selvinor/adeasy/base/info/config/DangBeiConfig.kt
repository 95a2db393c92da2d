/*
 * Holds the DangBei app key and secret and the handler class name.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class DangBeiConfig : PlatformConfig() {

    var appKey: String = ""
    var appSecret: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.dangbei.DangBeiHandler"
    }

    /**
     * Returns the base type rather than DangBeiConfig, so a chained call sees only PlatformConfig
     * members.
     */
    fun addParameter(code: String, type: String): PlatformConfig {
        super.addInnerParameter(code, type)
        return this
    }
}
