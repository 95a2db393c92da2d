/*
 * Declares the per-platform handler contract. Each implementation supplies a PlatformConfig and
 * receives AdParameter objects when loading, checking, showing or hiding ads.
 */
package com.selvinor.adeasy.base.imp

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

interface PlatformHandlerImp {
    /**
     * Defaults to the config's group string, so the tag follows the platform config the handler
     * holds.
     */
    val tag: String
        get() {
            return config.group
        }

    val config: PlatformConfig

    fun onShowBanner(activity: Activity, parent:ViewGroup, parameter: AdParameter)

    fun onLoadAd(activity: Activity,parameter: AdParameter)

    fun onHasAd(parameter: AdParameter) : Boolean

    fun onShowAd(activity: Activity,parameter: AdParameter)

    /**
     * Does nothing unless overridden, so platforms without splash ads can skip it.
     */
    fun onShowSplash(activity: Activity,parent:ViewGroup, parameter: AdParameter){
        //do nothing
    }

    fun onHideBanner()

}
