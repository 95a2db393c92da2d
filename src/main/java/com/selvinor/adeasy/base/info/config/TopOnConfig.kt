/*
 * Configures TopOn with an appId and appKey, a handler class name and chainable code/type
 * parameters. The companion holds key names for GDT ids stored inside parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class TopOnConfig : PlatformConfig() {

    var appId = ""
    var appKey = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.topon.AdHandler"
    }

    fun addParameter(code: String, type: String): TopOnConfig {
        super.addInnerParameter(code, type)
        return this
    }

    companion object {
        /**
         * Declared const, so these keys are compile-time strings that Java reads as static fields.
         */
        const val PARAMETER_GDT_APP_ID = "gdt_app_id"
        const val PARAMETER_GDT_SOURCE_ID = "gdt_source_id"
        const val PARAMETER_GDT_Unit_ID = "gdt_unit_id"
    }
}
