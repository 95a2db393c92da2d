/*
 * Bridges the ByteDance ad SDK to BaseAdHandler. onInitApplication starts the SDK with the
 * configured appId. onLoadAd requests an ad by parameter type and stores it in a map keyed by
 * code, and onHasAd checks those maps. The show methods remove the ad from its map before showing
 * it, so each loaded ad is shown once. Every SDK callback is forwarded to the inherited listener
 * as a load, show, click, reward, close or failure for the same AdParameter, so that listener must
 * be set before any load or show. onDestroy drops the showing banner and every stored ad.
 */
package com.selvinor.adeasy.lib.bytedance

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.utils.ADEasyTools

/**
 * Rewarded video ("video"), full-screen video ("ins" and "ins_video"), express banners ("banner")
 * and splash ("splash") for the "byteDance" group. Loaded ads are kept per code until shown; a
 * splash is loaded when it is shown.
 */
internal class ByteDanceHandler : BaseAdHandler() {

    /**
     * Keyed by AdParameter.code: a second load for the same code replaces an earlier ad that has
     * not been shown.
     */
    private val rewardAds: MutableMap<String, TTRewardVideoAd> = mutableMapOf()
    private val fullScreenAds: MutableMap<String, TTFullScreenVideoAd> = mutableMapOf()
    private val bannerAds: MutableMap<String, TTNativeExpressAd> = mutableMapOf()
    /**
     * The banner last passed to onShowBanner; render callbacks of any other banner compare against
     * it and do nothing.
     */
    private var showingBanner: TTNativeExpressAd? = null

    override fun onGetGroup(): String {
        return "byteDance"
    }

    override fun onInitApplication(application: Application, listener: ADInitListener) {
        // config is cast to ByteDanceConfig, so a "byteDance" entry of another type throws
        // ClassCastException, and config itself throws when no entry is registered.
        val sdkConfig = TTAdConfig.Builder()
            .appId((config as ByteDanceConfig).appId)
            .appName(application.applicationInfo.loadLabel(application.packageManager).toString())
            .debug(AdConfig.getAdConfig().isDebug)
            .build()
        // Success reports the group name as its message; failure reports the numeric code as text.
        TTAdSdk.init(application, sdkConfig, object : TTAdSdk.InitCallback {
            override fun success() {
                listener.onInitSuccess(onGetGroup())
            }

            override fun fail(code: Int, msg: String?) {
                listener.onInitFail(code.toString(), msg)
            }
        })
    }

    private fun orientation(activity: Activity): Int {
        // 2 is passed to setOrientation for landscape, and 1 for portrait or an undefined
        // orientation.
        return if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
    }

    /**
     * Load failures go to onAdLoadFail, which frees the load slot and schedules the retry.
     */
    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        // A fresh TTAdNative is created for each load, bound to the given activity.
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        // Settings shared by every type; each branch adds its own before build().
        val builder = AdSlot.Builder().setCodeId(parameter.code).setSupportDeepLink(true)
        // Types other than video, ins, ins_video and banner make no request, so the listener hears
        // neither a load nor a failure for them.
        when (parameter.type) {
            "video" -> adNative.loadRewardVideoAd(
                builder.setOrientation(orientation(activity)).build(),
                object : TTAdNative.RewardVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        listener.onAdLoadFail(parameter, "code=$code,msg=$message")
                    }

                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                        // The ad is stored before it is reported, so onHasAd is already true when
                        // the listener hears of the load.
                        rewardAds[parameter.code] = ad
                        listener.onAdLoad(parameter)
                    }

                    // Caching callbacks are ignored; the ad counts as ready from
                    // onRewardVideoAdLoad on.
                    override fun onRewardVideoCached() {}

                    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}
                })
            "ins", "ins_video" -> adNative.loadFullScreenVideoAd(
                builder.setOrientation(orientation(activity)).build(),
                object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        listener.onAdLoadFail(parameter, "code=$code,msg=$message")
                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                        // Stored before the report, as for rewarded video.
                        fullScreenAds[parameter.code] = ad
                        listener.onAdLoad(parameter)
                    }

                    // Ignored; readiness comes from onFullScreenVideoAdLoad.
                    override fun onFullScreenVideoCached() {}

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {}
                })
            "banner" -> {
                // Width from the parameter (dp) or the screen width, height 0 leaves it to the ad.
                val width = parameter.getParameter(PlatformConfig.getPARAMETER_BANNER_WIDTH(), null)?.toFloatOrNull()
                    ?: ADEasyTools.px2dp(activity, activity.resources.displayMetrics.widthPixels.toFloat())
                // Example: with no width parameter, a 1080 px wide screen at density 2.75 gives a
                // width of 1080 / 2.75 ≈ 392.7 dp; a height parameter of "abc" fails toFloatOrNull
                // and becomes 0.
                val height = parameter.getParameter(PlatformConfig.getPARAMETER_BANNER_HEIGHT(), null)?.toFloatOrNull() ?: 0f
                adNative.loadBannerExpressAd(
                    builder.setAdCount(1).setExpressViewAcceptedSize(width, height).build(),
                    object : TTAdNative.NativeExpressAdListener {
                        override fun onError(code: Int, message: String?) {
                            listener.onAdLoadFail(parameter, "code=$code,msg=$message")
                        }

                        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                            // A null or empty list is reported as a load failure, the same as an
                            // SDK error.
                            if (ads.isNullOrEmpty()) {
                                listener.onAdLoadFail(parameter, "no ad")
                                return
                            }
                            // setAdCount(1) asks for one ad; only the first element is kept.
                            bannerAds[parameter.code] = ads[0]
                            listener.onAdLoad(parameter)
                        }
                    })
            }
        }
    }

    /**
     * A splash has nothing preloaded: it is fetched when shown.
     */
    override fun onHasAd(parameter: AdParameter): Boolean {
        // Example: after a banner load for code c1, a banner query for c1 is true until
        // onShowBanner removes it; unknown types are never ready.
        return when (parameter.type) {
            "video" -> rewardAds.containsKey(parameter.code)
            "ins", "ins_video" -> fullScreenAds.containsKey(parameter.code)
            "banner" -> bannerAds.containsKey(parameter.code)
            "splash" -> true
            else -> false
        }
    }

    /**
     * A rewarded video closes with whether the reward was verified, a full-screen video with
     * whether it played to the end.
     */
    override fun onShowAd(activity: Activity, parameter: AdParameter) {
        if (parameter.type == "video") {
            // Removing the ad before showing it means it cannot be shown twice and onHasAd turns
            // false at once; when no ad is stored, the elvis reports a show failure and returns.
            val ad = rewardAds.remove(parameter.code)
                ?: return listener.onAdShowFail(parameter, "no ad")
            // Captured by the interaction listener; only a verified reward sets it, and onAdClose
            // reads it.
            var rewarded = false
            ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() = listener.onAdShow(parameter)

                override fun onAdVideoBarClick() = listener.onAdClick(parameter)

                override fun onAdClose() = listener.onAdClose(parameter, rewarded)

                override fun onVideoComplete() {}

                override fun onVideoError() = listener.onAdShowFail(parameter, "video error")

                override fun onRewardVerify(
                    rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?
                ) {
                    // An unverified reward callback neither marks the close as rewarded nor
                    // reports onAdRewarded.
                    if (rewardVerify) {
                        rewarded = true
                        listener.onAdRewarded(parameter)
                    }
                }

                // A skip leaves rewarded unchanged, so skipping before verification closes with
                // false.
                override fun onSkippedVideo() {}
            })
            ad.showRewardVideoAd(activity)
        } else {
            // Every type other than video lands here; a banner or splash code has no full-screen
            // ad stored, so it ends as a show failure.
            val ad = fullScreenAds.remove(parameter.code)
                ?: return listener.onAdShowFail(parameter, "no ad")
            // Only onVideoComplete sets this; a skipped video closes with false.
            var completed = false
            ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() = listener.onAdShow(parameter)

                override fun onAdVideoBarClick() = listener.onAdClick(parameter)

                override fun onAdClose() = listener.onAdClose(parameter, completed)

                override fun onVideoComplete() {
                    completed = true
                }

                override fun onSkippedVideo() {}
            })
            ad.showFullScreenVideoAd(activity)
        }
    }

    /**
     * The rendered banner replaces whatever the parent holds.
     */
    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // When no banner is stored for the code, a show failure is reported and the current banner
        // stays in place.
        val ad = bannerAds.remove(parameter.code)
            ?: return listener.onAdShowFail(parameter, "no ad")
        // Set before render so that onRenderSuccess can tell whether this ad is still the current
        // one.
        showingBanner = ad
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) = listener.onAdClick(parameter)

            override fun onAdShow(view: View?, type: Int) = listener.onAdShow(parameter)

            override fun onRenderFail(view: View?, msg: String?, code: Int) =
                listener.onAdShowFail(parameter, "msg:$msg,code:$code")

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // A banner that was hidden or replaced before rendering finished fails this check,
                // so its view never enters the parent; a null view is skipped as well.
                if (showingBanner === ad && view != null) {
                    parent.removeAllViews()
                    parent.addView(view)
                }
            }
        })
        // The view is added to the parent only from onRenderSuccess.
        ad.render()
    }

    override fun onHideBanner() {
        // Does nothing when no banner is showing; clearing the field makes later render callbacks
        // of this ad fail the identity check.
        showingBanner?.destroy()
        showingBanner = null
    }

    /**
     * Loads the splash into the parent; a skip closes it early (false), the end of its countdown
     * closes it fully (true). Load errors and timeouts are show failures.
     */
    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        val metrics = activity.resources.displayMetrics
        // Asks for an image sized to the whole screen in pixels.
        val slot = AdSlot.Builder().setCodeId(parameter.code).setSupportDeepLink(true)
            .setImageAcceptedSize(metrics.widthPixels, metrics.heightPixels).build()
        // maxWaitTime from the splash ctrl, truncated to Int, is passed to loadSplashAd as its
        // timeout.
        val timeout = AdConfig.getAdConfig().splashCtrl.maxWaitTime.toInt()
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(slot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                listener.onAdShowFail(parameter, "code=$code,msg=$message")
            }

            override fun onTimeout() {
                listener.onAdShowFail(parameter, "timeout")
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) = listener.onAdClick(parameter)

                    override fun onAdShow(view: View?, type: Int) = listener.onAdShow(parameter)

                    override fun onAdSkip() {
                        // The parent is cleared before the listener hears of the close.
                        parent.removeAllViews()
                        listener.onAdClose(parameter, false)
                    }

                    override fun onAdTimeOver() {
                        parent.removeAllViews()
                        listener.onAdClose(parameter, true)
                    }
                })
                // Anything already in the parent is replaced by the splash view.
                parent.removeAllViews()
                parent.addView(ad.splashView)
            }
        }, timeout)
    }

    override fun onDestroy(activity: Activity) {
        // Hiding destroys the showing banner first; emptying the maps then makes onHasAd false for
        // every type except splash.
        onHideBanner()
        rewardAds.clear()
        fullScreenAds.clear()
        bannerAds.clear()
    }
}
