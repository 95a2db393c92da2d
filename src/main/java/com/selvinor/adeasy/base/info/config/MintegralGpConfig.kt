/*
 * Same construction as the Mintegral config but pointing at the gp handler package. Each
 * addParameter call builds an AdParameter with code, type, this config's group and the unit id
 * under unit_id, then registers it and returns this config.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class MintegralGpConfig : PlatformConfig() {

    var appId = ""
    var appKey = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.mintegral.gp.MintegralHandler"
    }

    fun addParameter(code:String, unitId:String, type:String): MintegralGpConfig{
        val parameter = AdParameter()
        parameter.code = code
        parameter.type = type
        parameter.group = group
        // The unit id goes in the parameter map rather than in a field, under the companion's key
        // name.
        parameter.setParameter(PARAMETER_UNIT_ID, unitId)
        addParameter(parameter)
        return this
    }

    companion object {

        val PARAMETER_UNIT_ID = "unit_id"
    }
}
