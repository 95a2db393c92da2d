/*
 * Configures Mintegral with an appId and appKey. Unlike the plain code/type helper, addParameter
 * here builds each AdParameter directly, so a unit id can be stored under the unit_id key together
 * with the code, type and this config's group.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class MintegralConfig : PlatformConfig() {

    var appId = ""
    var appKey = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.mintegral.MintegralHandler"
    }

    fun addParameter(code:String, unitId:String, type:String): MintegralConfig{
        val parameter = AdParameter()
        parameter.code = code
        parameter.type = type
        // Takes the group from this config, so the parameter carries the same platform group as
        // the config holding it.
        parameter.group = group
        parameter.setParameter(PARAMETER_UNIT_ID, unitId)
        addParameter(parameter)
        return this
    }

    companion object {

        val PARAMETER_UNIT_ID = "unit_id"
    }
}
