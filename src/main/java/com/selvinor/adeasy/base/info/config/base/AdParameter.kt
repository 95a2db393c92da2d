/*
 * Stores one platform ad unit: its code, ad type, name, weight, and a lazily created string map of
 * extra per-platform values.
 */
package com.selvinor.adeasy.base.info.config.base

/**
 * 用来记录每个广告平台专属的联调参数
 * parameter 用来开发者自定义的字段，eg:根据key去处理对应逻辑的字段
 */
class AdParameter : Weight(){

    /**
     * 唯一标识
     */
    var code: String = ""

    /**
     * 动态参数，用来处理 广告平台之间数据传递
     */
    var parameter: MutableMap<String, String>? = null

    fun getParameter(key:String, default: String?): String? {
        // The default is returned only when the map is null or empty; a missing key in a non-empty
        // map yields null.
        if(parameter.isNullOrEmpty()){
            return default
        }
        return parameter!![key]
    }

    fun setParameter(key: String, value: String) {
        var pt = parameter
        if(pt == null){
            pt = mutableMapOf()
            parameter = pt
        }
        pt[key] = value
    }

    /**
     * 名称
     */
    var name : String? = null

    /**
     * 广告类型，如 video、ins、ins_video
     */
    var type : String = "video"

    /**
     * 权重
     */
    override var weight : Int = 1
}
