/*
 * Groups the per-type ad operations: load by type, ask whether an ad is ready, show it with a
 * close callback, and for banners and natives show or remove them in a given container.
 */
package com.selvinor.adeasy.imp

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.listener.SplashListener

/**
 * The ad calls an Activity makes; implemented by ADEasy.ADEasyInstance and by AdManager behind it.
 */
interface ADEasyADImp {

    fun destroyNative(tag: String, offset: Int)

    fun hasBanner(): Boolean

    fun hasInterstitial(): Boolean

    fun hasInterstitialVideo(): Boolean

    fun hasVideo(): Boolean

    fun hideBanner()

    fun loadAd(vararg types: String)

    fun showBanner(): Boolean

    fun showInterstitial(onClose: (ADInfo) -> Unit): Boolean

    fun showInterstitialVideo(onClose: (ADInfo) -> Unit): Boolean

    fun showNative(viewGroup: ViewGroup, tag: String, offset: Int): Boolean

    fun showSplash(viewGroup: ViewGroup, listener: SplashListener)

    /**
     * The close callback also receives whether the reward was earned.
     */
    fun showVideo(onClose: (ADInfo, isReward: Boolean) -> Unit): Boolean
}
