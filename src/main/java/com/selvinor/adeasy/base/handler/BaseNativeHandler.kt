package com.selvinor.adeasy.base.handler

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.BaseNativeHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

/**
 * Base of a platform's native-ad handler. Each shown ad is kept under a key made of the show tag
 * and its offset, so one tag can hold several natives; the concrete class is named by
 * PlatformConfig.getNativeClassName().
 */
abstract class BaseNativeHandler {

    companion object {
        /**
         * A new handler for the group, or null when the group has no native class ("" or null)
         * or the class cannot be created.
         */
        @JvmStatic
        fun createHandler(group: String): BaseNativeHandler? {
            val className = PlatformConfig.getNativeClassName(group)
            if (className.isNullOrEmpty()) {
                return null
            }
            return try {
                Class.forName(className).getDeclaredConstructor().newInstance() as BaseNativeHandler
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
                null
            }
        }
    }

    /**
     * Must be assigned before it is read, since reading it unset throws.
     */
    lateinit var listener: BaseNativeHandlerListener

    /**
     * The platform group this handler serves, as in ADInfo.GROUP_*.
     */
    abstract fun onGetGroup(): String

    /**
     * Loads and shows one native ad into viewGroup, kept under tag.
     */
    abstract fun onShowAd(viewGroup: ViewGroup, parameter: AdParameter, tag: String)

    /**
     * Destroys the ad kept under tag, or every ad when tag is null.
     */
    abstract fun onDestroy(tag: String?)

    /**
     * Example: tag "home" with offset 2 gives "home_2".
     */
    private fun key(tag: String, offset: Int) = "${tag}_$offset"

    /**
     * Does nothing while the native switch is off.
     */
    fun showAd(viewGroup: ViewGroup, parameter: AdParameter, tag: String, offset: Int) {
        // The switch is read on every call, so a changed switch applies to the next show. Destroy
        // calls are not gated, so natives already shown can still be freed.
        if (!AdConfig.getAdConfig().nativeCtrl.switch) {
            return
        }
        onShowAd(viewGroup, parameter, key(tag, offset))
    }

    fun destroyNative(tag: String, offset: Int) {
        // Reaches the ad only when tag and offset match the pair given to showAd.
        onDestroy(key(tag, offset))
    }

    fun destroyAll() {
        // A null tag means every native this handler holds.
        onDestroy(null)
    }
}
