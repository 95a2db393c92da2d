/*
 * Holds one ad platform's media id and handler class name. It also offers a shared parameter key
 * constant and chainable parameter registration through the base config.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class VIVOConfig: PlatformConfig() {

    companion object{
        val PARAMETER_APP_DESC = "appDesc"
    }

    var mediaID = ""


    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.vivo.VIVOHandler"
    }

    fun addParameter(code: String,type: String): VIVOConfig{
        this.addInnerParameter(code,type)
        return this
    }

}
