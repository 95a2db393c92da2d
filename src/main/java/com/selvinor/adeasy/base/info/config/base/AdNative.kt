/*
 * Holds one native ad tag's settings: a tag, an optional name, a weight defaulting to 1, and an
 * appendable list of AdParameter entries.
 */
package com.selvinor.adeasy.base.info.config.base

/**
 * 记录原生标识配置，这里只记录配置
 */
class AdNative : Weight() {

    /**
     * 标识
     */
    var tag : String = "any"

    /**
     * 动态的配置列表
     */
    val parameterList = mutableListOf<AdParameter>()

    /**
     * 添加配置信息
     */
    fun addParameter(parameter: AdParameter){
        parameterList.add(parameter)
    }

    /**
     * 标识的权重
     */
    override var weight: Int = 1

    /**
     * 原生标识的名称
     */
    var name : String? = null

}
