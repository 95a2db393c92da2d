/*
 * Shows native ads for a tag and slot offset through two weighted random picks: first an AdNative
 * entry from the tag's config, then one of its AdParameter entries. The chosen parameter's group
 * selects a BaseNativeHandler, which is created on first use and cached in handlers. Before a new
 * ad is shown, natives already placed for that tag and offset are destroyed. Handler events are
 * converted to ADInfo and passed to the constructor's listener.
 */
package com.selvinor.adeasy.inner.manager

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.handler.BaseNativeHandler
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdNative
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.Weight
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.BaseNativeHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog

class NativeAdManager(val activity: Activity, private val listener: ADHandlerListener) {

    private val log = ADEasyLog.create(ADEasyLog.TYPE_NATIVE_HANDLER)

    //当前已经浏览过的广告平台
    private val handlers = mutableMapOf<String, BaseNativeHandler>()

    /**
     * A group whose handler cannot be created is not cached, so creation is tried again on the
     * next request.
     */
    private fun getHandler(group: String): BaseNativeHandler? {
        return if (handlers.containsKey(group)) {
            handlers[group]
        } else {
            val handler = BaseNativeHandler.createHandler(group)
            handler?.let { handlers[group] = it }
            handler
        }
    }

    private fun getActivityName() = activity::class.java.simpleName

    /**
     * Returns false when no entry is picked, for example when the tag has none in the config. Once
     * an entry is picked the result is true, because the display itself is posted to the view and
     * runs later.
     */
    fun showNative(viewGroup: ViewGroup, tag: String, offset: Int) =
        assignWeighted(ADEasy.getAdCtrlConfig().getNative(tag)) {
            viewGroup.post {
                showNativeAd(viewGroup, it.tag, offset, it)
            }
            return@assignWeighted true
        }

    private fun showNativeAd(root: ViewGroup, tag: String, offset: Int, adNative: AdNative) {
        assignWeighted(adNative.parameterList) {
            showAd(root, tag, offset, it)
            return@assignWeighted true
        }
    }

    private fun showAd(root: ViewGroup, tag: String, offset: Int, param: AdParameter) {
        val group = param.group
        val handler = getHandler(group)
        // Existing natives for this tag and offset are destroyed on every handler before a new one
        // is shown.
        destroyNatives(tag, offset)
        handler?.listener = NativeListener(group)
        handler?.showAd(root, param, tag, offset)
    }

    fun destroyNatives(tag: String, offset: Int) {
        handlers.values.forEach {
            it.destroyNative(tag, offset)
        }
    }

    /**
     * Also empties the cache, so the next show creates fresh handlers.
     */
    fun destroyAllNatives() {
        for (value in handlers.values) {
            value.destroyAll()
        }
        handlers.clear()
    }

    private inner class NativeListener(group: String) : BaseNativeHandlerListener {
        /**
         * Only group, code, name and type are copied from the parameter.
         */
        private fun toAdInfo(param: AdParameter): ADInfo {
            val adInfo = ADInfo()
            adInfo.group = param.group
            adInfo.code = param.code
            adInfo.name = param.name
            adInfo.type = param.type
            return adInfo
        }

        override fun onAdLoad(parameter: AdParameter) {
            listener.onAdLoad(true, toAdInfo(parameter))
        }

        override fun onAdLoadFail(parameter: AdParameter, msg: String?) {
            listener.onAdLoadFail(toAdInfo(parameter), msg)
        }

        override fun onAdShow(parameter: AdParameter) {
            listener.onAdShow(toAdInfo(parameter))
        }

        override fun onAdShowFail(parameter: AdParameter, msg: String?) {
            listener.onAdShowFail(toAdInfo(parameter), msg)
        }

        override fun onAdClick(parameter: AdParameter) {
            listener.onAdClick(toAdInfo(parameter))
        }

        override fun onAdClose(parameter: AdParameter, clear: Boolean) {
            listener.onAdClose(toAdInfo(parameter), clear)
        }

        override fun onAdError(parameter: AdParameter, errorMsg: String?) {
            listener.onAdError(toAdInfo(parameter), errorMsg)
        }

    }

    /**
     * Picks one entry at random in proportion to its weight and passes it to action. Only positive
     * weights count toward the total. Walking from the last entry to the first, it adds up weights
     * and picks the first entry whose running sum exceeds rand. Example with A=1 and B=3: the
     * total is 4, rand 0–2 picks B at sum 3, and rand 3 picks A at sum 4.
     */
    private fun <T : Weight> assignWeighted(weightedArr: MutableList<T>, action: (T) -> Boolean): Boolean {
        if (weightedArr.isEmpty()) {
            log.logWarning(getActivityName(), "assignNative", null, "fail - no platform")
            return false
        }
        // Works on a copy, so removing a rejected entry leaves the caller's list untouched.
        val newWeightedArr = arrayListOf<T>()
        newWeightedArr.addAll(weightedArr)

        var total = 0
        newWeightedArr.forEach {
            val weight = it.weight
            if (weight > 0) {
                total += weight
            }
        }
        val rand = (Math.random() * total).toInt()
        var currWeight = 0
        for (i in newWeightedArr.size - 1 downTo 0) {
            val weighted = newWeightedArr[i]
            currWeight += weighted.weight
            if (rand < currWeight) {
                val res = action.invoke(weighted)
                log.logInfo(getActivityName(), "assignNative", null, "${weighted.group}:${res}")
                if (res) {
                    return true
                } else {
                    //选中的平台的广告位返回false，可能是没有该广告平台
                    newWeightedArr.remove(weighted)
                    // The recursive call recomputes the total from the remaining entries and draws
                    // again.
                    if (!newWeightedArr.isEmpty()) {
                        return assignWeighted(newWeightedArr, action)
                    }
                }
                break
            }
        }
        // Also reached when the last remaining entry is rejected, or when no running sum exceeds
        // rand, as when every weight is 0.
        return false
    }

}
