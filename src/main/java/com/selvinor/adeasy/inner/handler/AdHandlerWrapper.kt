/*
 * Lets a BaseAdHandler be driven wherever an ActivityAdHandler is expected. It takes its config
 * from the wrapped handler and forwards every lifecycle, load, show and banner call to it. For
 * onCreate, onShowSplash, onResume, onPause, onDestroy and onRequestPermissionsResult, it first
 * runs the ActivityAdHandler implementation and then the wrapped one, so the base class's handling
 * comes before the wrapped handler sees the call. All other calls go only to the wrapped handler
 * and skip the base implementation.
 */
package com.selvinor.adeasy.inner.handler

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener

class AdHandlerWrapper(
    val handler: BaseAdHandler,
    activity: Activity
) : ActivityAdHandler(activity) {

    /**
     * The getter reads the wrapped handler on each access, so a config change there shows up here.
     */
    override val config: PlatformConfig
        get() = handler.config

    /**
     * The base class receives the activity and listener first; then the wrapped handler gets the
     * same pair.
     */
    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        super.onCreate(activity, listener)
        handler.onCreate(activity, listener)
    }

    override fun onInitActivity(activity: Activity) {
        handler.onInitActivity(activity)
    }

    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        handler.onLoadAd(activity, parameter)
    }

    override fun onHasAd(parameter: AdParameter): Boolean {
        return handler.onHasAd(parameter)
    }

    override fun onShowAd(activity: Activity, parameter: AdParameter) {
        handler.onShowAd(activity, parameter)
    }

    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        super.onShowSplash(activity, parent, parameter)
        handler.onShowSplash(activity, parent, parameter)
    }

    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        handler.onShowBanner(activity, parent, parameter)
    }

    override fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        handler.onCreateBanner(activity, parent, parameter)
    }

    override fun onHideBanner() {
        handler.onHideBanner()
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        handler.onResume(activity)
    }

    override fun onPause(activity: Activity) {
        super.onPause(activity)
        handler.onPause(activity)
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        handler.onDestroy(activity)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        handler.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

}
