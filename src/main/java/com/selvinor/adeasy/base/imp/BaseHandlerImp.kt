/*
 * Declares the contract an ad handler implements, and the host calls it through an Activity's
 * lifecycle. onCreate receives the listener, loadAd takes the ad codes to load, and hasAd checks a
 * single code. showAd, showBanner and showSplash each return a Boolean. The splash, pause, resume,
 * activity-result and permission callbacks have empty or false defaults, so an implementer
 * overrides only the ones it uses.
 */
package com.selvinor.adeasy.base.imp

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.listener.ADHandlerListener

interface BaseHandlerImp {

    fun onCreate(activity: Activity, listener: ADHandlerListener)

    fun onInitActivity(activity: Activity)

    fun onCreateBanner(activity:Activity,parent: ViewGroup, parameter: AdParameter)

    fun showAd(activity: Activity,parameter: AdParameter):Boolean

    fun showBanner(activity: Activity,parameter: AdParameter):Boolean

    /**
     * Returns false unless overridden, so handlers without splash support need not implement it.
     */
    fun showSplash(activity: Activity,parent: ViewGroup, parameter: AdParameter):Boolean = false

    fun hideBanner(activity: Activity)

    fun loadAd(activity: Activity,vararg codes: String)

    fun hasAd(code: String): Boolean

    fun onDestroy(activity: Activity)

    fun onPause(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }
}
