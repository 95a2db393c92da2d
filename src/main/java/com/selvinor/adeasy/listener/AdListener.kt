/*
 * Base for ad event callbacks in which every method has an empty body, so a subclass overrides
 * only the events it cares about. adType stays null when the internal no-argument constructor is
 * used, and it is set by the public secondary constructor.
 */
package com.selvinor.adeasy.listener

import com.selvinor.adeasy.base.info.ADInfo

open class AdListener internal constructor() {

    var adType: String? = null

    /**
     * 广告被加载完成，可存入发刊库
     *
     * isPreload:预加载标识
     */
    open fun onAdLoad(isPreload: Boolean, adInfo: ADInfo) {

    }

    /**
     * 广告被加载失败
     */
    open fun onAdLoadFail(info: ADInfo?=null, msg: String?) {

    }

    /**
     * SDK广告加载异常,或者请求无填充等
     */
    open fun onAdError(info: ADInfo?, msg: String?) {

    }

    /**
     * 广告被展示
     */
    open fun onAdShow(adInfo: ADInfo) {

    }

    /**
     * 广告展示失败
     */
    open fun onAdShowFail(info: ADInfo?=null, msg: String?) {

    }

    /**
     * 广告被点击
     */
    open fun onAdClick(adInfo: ADInfo) {

    }

    /**
     * 广告被关闭
     *
     * isListener:为APP主动关闭为true
     */
    open fun onAdClose(adInfo: ADInfo, isListener: Boolean) {

    }

    /**
     * 广告被奖励
     */
    open fun onAdRewarded(adInfo: ADInfo) {

    }

    /**
     * Public way to build the listener: it runs the internal constructor, then records the ad
     * type.
     */
    constructor(adType: String) : this() {
        this.adType = adType
    }

}
