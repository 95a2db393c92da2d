/*
 * Callback contract an ad handler uses to report load, show, click, reward, close and failure
 * events, each with the ADInfo involved.
 */
package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.ADInfo

interface ADHandlerListener{

    var tag : String

    fun onAdError(info: ADInfo?, msg: String?)

    fun onAdLoad(isCache: Boolean, info: ADInfo)

    fun onAdLoadFail(info: ADInfo? = null, msg: String?)

    fun onAdShow(info: ADInfo)

    fun onAdClose(info: ADInfo, finish: Boolean)

    fun onAdRewarded(info: ADInfo)

    fun onAdClick(info: ADInfo)

    fun onAdShowFail(info: ADInfo? = null, msg: String?)

}
