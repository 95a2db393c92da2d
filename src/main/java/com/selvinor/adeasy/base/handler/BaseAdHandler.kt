package com.selvinor.adeasy.base.handler

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

/**
 * Base of a platform handler for video, ins, ins_video, banner and splash ads. One instance serves
 * one Activity; it reports every ad event through the BaseAdHandlerListener it is given. The
 * concrete class is named by the platform's PlatformConfig.getClassName().
 */
abstract class BaseAdHandler {

    companion object {

        /**
         * Shared by every group and replaced by each setInitListener call. Results that arrive
         * while it is null are only logged.
         */
        private var initListener: ADInitListener? = null

        @JvmStatic
        fun setInitListener(listener: ADInitListener) {
            initListener = listener
        }

        /**
         * A new handler for the group, or null when the group has no handler class or the class
         * cannot be created.
         */
        @JvmStatic
        fun createHandler(group: String): BaseAdHandler? {
            val className = PlatformConfig.getClassName(group)
            if (className.isNullOrEmpty()) {
                return null
            }
            return try {
                // The class needs a public no-argument constructor. A missing class, a class that
                // is not a BaseAdHandler, or a constructor that throws all end in the catch.
                Class.forName(className).getDeclaredConstructor().newInstance() as BaseAdHandler
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
                null
            }
        }

        /**
         * Starts the group's SDK once per process; the result goes to the listener set by
         * setInitListener (read when the result arrives).
         */
        @JvmStatic
        fun initApplication(group: String, application: Application) {
            // A group with no usable handler returns here, and the init listener hears nothing
            // about it.
            val handler = createHandler(group) ?: return
            // The handler made here only starts the SDK and is not kept after this call.
            handler.onInitApplication(application, object : ADInitListener {
                override fun onInitSuccess(msg: String?) {
                    ADEasyLogUtil.i("[initApplication][$group]:success:$msg")
                    initListener?.onInitSuccess(msg)
                }

                override fun onInitFail(code: String?, error: String?) {
                    ADEasyLogUtil.e("[initApplication][$group]:fail:$code,$error")
                    initListener?.onInitFail(code, error)
                }
            })
        }
    }

    /**
     * Set by ActivityAdHandler.createAdHandler before any ad call.
     */
    protected lateinit var listener: BaseAdHandlerListener

    /**
     * The platform's registered config.
     */
    val config: PlatformConfig
        get() = AdConfig.getAdConfig().getAppConfig(onGetGroup())!!

    /**
     * Must run before any ad call. Reading the lateinit listener while it is unset throws
     * UninitializedPropertyAccessException.
     */
    fun setAdListener(listener: BaseAdHandlerListener) {
        this.listener = listener
    }

    /**
     * The platform group this handler serves, as in ADInfo.GROUP_*.
     */
    abstract fun onGetGroup(): String

    /**
     * Starts the network's SDK and reports the result to the listener.
     */
    abstract fun onInitApplication(application: Application, listener: ADInitListener)

    abstract fun onLoadAd(activity: Activity, parameter: AdParameter)

    abstract fun onHasAd(parameter: AdParameter): Boolean

    abstract fun onShowAd(activity: Activity, parameter: AdParameter)

    /**
     * The open hooks below do nothing by default, so a platform overrides only the formats it
     * serves.
     */
    open fun onCreate(activity: Activity, listener: ADHandlerListener) {}

    open fun onInitActivity(activity: Activity) {}

    open fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}

    open fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}

    open fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}

    open fun onHideBanner() {}

    open fun onResume(activity: Activity) {}

    open fun onPause(activity: Activity) {}

    open fun onDestroy(activity: Activity) {}

    open fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }
}
