/*
 * Loads one ByteDance express native ad into a caller's ViewGroup and keeps it under a tag until
 * it is destroyed. onShowAd builds an AdSlot sized from the container's width and starts a load.
 * MyNativeExpressAdListener takes the first returned ad, reports the load, attaches an
 * ExpressAdInteractionListener, renders the ad and stores it in nativeAds. The interaction
 * listener forwards click, show and render-failure events to the inherited listener. On render
 * success it swaps the rendered view into the container, and onDestroy releases one tagged ad or
 * all of them.
 */
package com.selvinor.adeasy.lib.bytedance

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.selvinor.adeasy.base.handler.BaseNativeHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.utils.ADEasyTools

internal class NativeHandler : BaseNativeHandler() {

    /**
     * Ads keyed by caller tag; each tag holds at most one ad, because a later load for the same
     * tag replaces and destroys the earlier one.
     */
    private val nativeAds: MutableMap<String, TTNativeExpressAd> = mutableMapOf()

    override fun onGetGroup(): String {
        return "byteDance"
    }

    override fun onShowAd(
        viewGroup: ViewGroup,
        parameter: AdParameter,
        tag: String
    ) {
        // A new TTAdNative is created for every show request, from the container's own context.
        val adNative = TTAdSdk.getAdManager().createAdNative(viewGroup.context)
        // Width is the container's current pixel width passed through ADEasyTools.px2dp, and
        // height is given as 0; a container not yet laid out has width 0, so the requested width
        // is derived from 0.
        val adSlot = AdSlot.Builder()
            .setCodeId(parameter.code)
            .setSupportDeepLink(true)
            .setAdCount(1).setExpressViewAcceptedSize(
                ADEasyTools.px2dp(
                    viewGroup.context,
                    viewGroup.width * 1.0f
                ), 0f
            ).setImageAcceptedSize(640, 320).build()
        adNative.loadNativeExpressAd(
            adSlot,
            MyNativeExpressAdListener(viewGroup, tag, parameter)
        )
    }

    /**
     * With a tag, only that ad is destroyed and forgotten, and a tag with no stored ad does
     * nothing. With null, every stored ad is destroyed and the map is emptied.
     */
    override fun onDestroy(tag: String?) {
        tag?.let {
            if (nativeAds.containsKey(it)) {
                nativeAds[it]?.destroy()
                nativeAds.remove(tag)
            }
        } ?: kotlin.run {
            nativeAds.values.forEach {
                it.destroy()
            }
            nativeAds.clear()
        }
    }

    /**
     * Bound to a single load, it carries the container, tag and parameter so the result reaches
     * the right view and map entry.
     */
    inner class MyNativeExpressAdListener(
        private val container: ViewGroup,
        private val tag: String,
        private val parameter: AdParameter
    ) : TTAdNative.NativeExpressAdListener {
        /**
         * A load failure reaches the shared listener as onAdError, with code and message joined
         * into one string.
         */
        override fun onError(code: Int, msg: String?) {
            listener.onAdError(parameter, "code=$code,msg=$msg")
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // A null or empty result returns silently, and no load, error or fail callback is
            // reported for it.
            if (ads.isNullOrEmpty()) {
                return
            }
            listener.onAdLoad(parameter)
            // Only the first ad is used, matching the slot's ad count of 1.
            val ad = ads[0]
            ad.setExpressInteractionListener(
                ExpressAdInteractionListener(
                    container,
                    parameter
                )
            )
            // The view is not added here; it reaches the container only in onRenderSuccess.
            ad.render()
            // Storing under the tag replaces any earlier entry for that tag, which is destroyed.
            nativeAds.put(tag, ad)?.destroy()
        }
    }

    inner class ExpressAdInteractionListener(
        private val container: ViewGroup,
        private val parameter: AdParameter
    ) : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            listener.onAdClick(parameter)
        }

        override fun onAdShow(view: View?, type: Int) {
            listener.onAdShow(parameter)
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            listener.onAdShowFail(parameter, "msg:$msg,code:$code")
        }

        /**
         * Clears the container and shows the rendered view; a null view leaves the container as it
         * was.
         */
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            view?.run {
                container.run {
                    removeAllViews()
                    addView(view)
                }
            }
        }

    }
}
