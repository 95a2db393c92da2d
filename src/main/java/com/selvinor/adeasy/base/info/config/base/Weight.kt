package com.selvinor.adeasy.base.info.config.base

/**
 * Shared weight and group fields; a weight of 0 or less means disabled.
 */
open class Weight {

    /**
     * 权重，<=0 为不开启
     */
    open var weight: Int = 0

    /**
     * 分组
     */
    open var group: String = ""
}
