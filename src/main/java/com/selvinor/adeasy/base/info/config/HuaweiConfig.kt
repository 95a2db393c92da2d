/*
 * Configures Huawei with a handler class name, chainable code/type parameters, and the key names
 * used for banner size entries.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class HuaweiConfig : PlatformConfig() {

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.huawei.HuaweiHandler"
    }

    fun addParameter(code: String,type:String): HuaweiConfig {
        super.addInnerParameter(code,type)
        return this
    }

    companion object {
        /**
         * These are plain vals, not const, so Java reaches them through the Companion getters.
         */
        val PARAMETER_BANNER_WIDTH = "bannerWidth"
        val PARAMETER_BANNER_HEIGHT = "bannerHeight"
    }

}
