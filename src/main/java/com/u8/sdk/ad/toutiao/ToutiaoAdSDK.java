/*
 * Wraps the TTAdSdk library behind one singleton that loads and shows splash, popup, banner,
 * rewarded video, full-screen video and native ads, and forwards the library's events to the
 * framework's ad listener interfaces. init must run first: it reads all slot IDs and sizes from
 * SDKParams into fields, starts the library and stores the shared TTAdManager in sdkApi. Each show
 * or load method builds an AdSlot from those fields, asks a fresh TTAdNative for the ad, and
 * reports load, show, click, close, skip, reward and failure events to the caller's listener. Load
 * errors are reported as code 56 and render or display errors as code 57. The banner path keeps
 * its current ad and container in fields between calls, and the native path keeps loaded ads in a
 * map so a later bind call can find them by ID.
 */
package com.u8.sdk.ad.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.game.x6.sdk.bx.RemoteImageInfo;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.game.x6.sdk.plugin.U8BX;
import com.game.x6.sdk.utils.AdUtils;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.GUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds parsed configuration plus the banner and native state shared by successive calls; all
 * public entry points go through getInstance.
 */
public class ToutiaoAdSDK {
    /**
     * Created lazily on first getInstance call.
     */
    private static ToutiaoAdSDK instance = null;
    /**
     * Static, so init and getAdApi share one manager; init assigns it right after starting the
     * library, and getAdApi fills it if it is still null.
     */
    private static TTAdManager sdkApi = null;
    private String appID;
    private String appName;
    private String splashCodeID;
    /**
     * Stays false if TT_AD_SPLASH_AUTO is absent or cannot be read, because the inner catch in
     * parseSDKParams resets it.
     */
    private boolean splashAuto;

    private String popupType;
    private String popupCodeID;
    /**
     * Zero or negative popup sizes make every popup slot fall back to 600 for that side.
     */
    private int popupWidth = 0;
    private int popupHeight = 0;
    private String popupOrientation;
    private TTAdNative popupAd;

    private String bannerCodeID;
    private int bannerWidth = 0;
    private int bannerHeight = 0;
    /**
     * The 30-second default only survives if parsing stops before the interval key is read.
     */
    private int bannerRefreshIntervalSecs = 30;
    /**
     * The most recently loaded banner; it is destroyed before the next banner loads and in
     * closeBannerAd.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Container that receives the rendered banner view; set at the start of each showBannerAd and
     * reset to null on load error, on a dislike selection and in closeBannerAd, so a late render
     * callback can see it is gone.
     */
    private ViewGroup lastBannerViewContainer;

    private String rewardVideoCodeID;

    private String videoCodeID;
    /**
     * Shared by the rewarded video slot and the full-screen video slot.
     */
    private int videoWidth;
    private int videoHeight;
    private String videoOrientation;

    private String nativeCodeID;
    /**
     * These defaults are overwritten by parseSDKParams when the native keys are present.
     */
    private int nativeAdType = 1;
    private int nativeWidth = 1;
    private int nativeHeight = 2;
    /**
     * Maps the ID handed out in NativeAdData to the loaded library ad, so bindNativeAdView can
     * recover it later.
     */
    private Map<Integer, TTNativeAd> nativeAds = new HashMap<>();

    /**
     * Set by showSplashAd and read back through getSplashAdListener.
     */
    private IAdListener splashAdListener;

    private ToutiaoAdSDK() {}

    public static ToutiaoAdSDK getInstance() {
        if (instance == null) {
            instance = new ToutiaoAdSDK();
        }
        return instance;
    }

    /**
     * Returns the shared manager, creating it from TTAdSdk on first use if init has not already
     * assigned it.
     */
    public static TTAdManager getAdApi() {
        if (sdkApi == null) {
            sdkApi = TTAdSdk.getAdManager();
        }
        return sdkApi;
    }

    /**
     * Reads keys in a fixed order inside one try block, so the first key that throws ends parsing
     * and every field after it keeps its previous value; only the splash auto flag has its own
     * fallback.
     */
    private void parseSDKParams(SDKParams params) {
        try {
            appID = params.getString("TT_AD_APP_ID");
            appName = params.getString("TT_AD_APP_NAME");

            splashCodeID = params.getString("TT_AD_SPLASH_POS_ID");

            popupType = params.getString("TT_AD_POPUP_TYPE");
            popupCodeID = params.getString("TT_AD_POPUP_POS_ID");
            popupWidth = params.getInt("TT_AD_POPUP_WIDTH");
            popupHeight = params.getInt("TT_AD_POPUP_HEIGHT");
            popupOrientation = params.getString("TT_AD_POPUP_ORIENTATION");

            bannerCodeID = params.getString("TT_AD_BANNER_POS_ID");
            bannerWidth = params.getInt("TT_AD_BANNER_WIDTH");
            bannerHeight = params.getInt("TT_AD_BANNER_HEIGHT");
            bannerRefreshIntervalSecs = params.getInt("TT_AD_BANNNER_INTERVAL_SECS");

            rewardVideoCodeID = params.getString("TT_AD_REWARD_VIDEO_POS_ID");

            videoCodeID = params.getString("TT_AD_VIDEO_POS_ID");
            videoOrientation = params.getString("TT_AD_VIDEO_ORIENTATION");
            videoWidth = params.getInt("TT_AD_VIDEO_WIDTH");
            videoHeight = params.getInt("TT_AD_VIDEO_HEIGHT");

            nativeCodeID = params.getString("TT_AD_NATIVE_POS_ID");
            nativeAdType = params.getInt("TT_AD_NATIVE_AD_TYPE");
            nativeWidth = params.getInt("TT_AD_NATIVE_WIDTH");
            nativeHeight = params.getInt("TT_AD_NATIVE_HEIGHT");

            // Separate try so a missing TT_AD_SPLASH_AUTO key cannot affect the keys read before
            // it, and splashAuto ends up false instead of unchanged.
            try {
                splashAuto = params.getBoolean("TT_AD_SPLASH_AUTO");
            } catch (Exception e) {
                splashAuto = false;
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses parameters, starts the library with the resulting app ID and name, and stores the ad
     * manager; the real init outcome reaches U8BX asynchronously through the callback, while the
     * log line at the end only means no exception was thrown here.
     */
    public void init(Context context, SDKParams params) {
        try {
            parseSDKParams(params);
            Log.d("U8SDK", "toutiao ad app id:" + appID);
            Log.d("U8SDK", "toutiao ad appName:" + appName);

            // The app ID and name come from parseSDKParams; if parsing failed early they may still
            // be null here.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appID)
                    .useTextureView(true)
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .debug(false)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(true)
                    .build();

            // success and fail are delivered later by the library; U8BX learns the result only
            // through these two calls.
            TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.d("U8SDK", "toutiao ad init success: ");
                    U8BX.getInstance().onInitSuccess();
                }

                @Override
                public void fail(int code, String msg) {
                    Log.e("U8SDK", "toutiao ad init fail:  code = " + code +" msg = " + msg);
                    U8BX.getInstance().onInitFailed("ad sdk init failed." + msg);
                }
            });

            // Assigned without waiting for the init callback, so other methods can create ad
            // loaders as soon as init returns.
            sdkApi = TTAdSdk.getAdManager();

            Log.d("U8SDK", "toutiao ad sdk init success");
        } catch (Exception e) {
            Log.e("U8SDK", "toutiao ad sdk init failed with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Relies on init having set sdkApi; called before init, sdkApi is null and this throws
     * NullPointerException.
     */
    public void onCreate() {
        sdkApi.requestPermissionIfNecessary(U8SDK.getInstance().getContext());
    }

    public IAdListener getSplashAdListener() {
        return splashAdListener;
    }

    /**
     * Stores the listener in a field because the splash itself is handled by SplashAdActivity,
     * which is started with the configured code ID in the "codeID" extra.
     */
    public void showSplashAd(Activity context, IAdListener listener) {
        splashAdListener = listener;
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra("codeID", splashCodeID);
        context.startActivity(intent);
    }

    public boolean isSplashAuto() {
        return splashAuto;
    }

    /**
     * Chooses the popup style from TT_AD_POPUP_TYPE: "new" in any letter case loads a full-screen
     * video, while any other value, including null, loads an interaction express ad.
     */
    public void showPopupAd(final Activity context, final IAdListener listener) {
        if ("new".equalsIgnoreCase(popupType)) {
            showNewPopExpressAd(context, listener);
        } else {
            showPopExpressAd(context, listener);
        }
    }

    /**
     * Loads a classic interaction ad and shows it as soon as it arrives; the listener gets
     * onLoaded before the ad is displayed.
     */
    public void showNormalPopupAd(final Activity context, final IAdListener listener) {
        TTAdNative adNative = getAdApi().createAdNative(context);

        // Each side falls back to 600 on its own, e.g. popupWidth 0 and popupHeight 400 request a
        // 600 by 400 image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(popupCodeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(popupWidth <= 0 ? 600 : popupWidth, popupHeight <= 0 ? 600 : popupHeight)
                .build();
        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFailed(56, message);
                Log.e("U8SDK", "toutiao showPopupAd failed. code:" + code + ";msg:" + message);
            }

            @Override
            public void onInteractionAdLoad(final TTInteractionAd ttInteractionAd) {
                listener.onLoaded();
                Log.d("U8SDK", "toutiao popup ad type:  " + ttInteractionAd.getInteractionType());
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onClicked();
                        Log.d("U8SDK", "popup ad 被点击");
                    }

                    @Override
                    public void onAdShow() {
                        listener.onShow();
                        Log.d("U8SDK", "popup ad 被展示");
                    }

                    @Override
                    public void onAdDismiss() {
                        listener.onClosed();
                        Log.d("U8SDK", "插屏广告消失");
                    }
                });

                ttInteractionAd.showInteractionAd(context);
            }
        });
    }

    /**
     * Loads one interaction express ad, renders it, and shows it only after rendering succeeds, so
     * a render failure reports 57 without anything appearing; onLoaded is never called on this
     * path.
     */
    public void showPopExpressAd(final Activity context, final IAdListener listener) {

        TTAdNative adNative = getAdApi().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(popupCodeID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(popupWidth <= 0 ? 600 : popupWidth, popupHeight <= 0 ? 600 : popupHeight)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFailed(56, message);
                Log.e("U8SDK", "toutiao showPopupAd failed. code:" + code + ";msg:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                // An empty or null result counts as a load failure with code 56.
                if (list == null || list.size() == 0) {
                    listener.onFailed(56, "no ad loaded");
                    Log.e("U8SDK", "toutiao showPopupAd failed. no ad.");
                    return;
                }
                // Only the first ad is used because the slot asks for a single ad.
                final TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onClicked();
                        Log.d("U8SDK", "popup ad 被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onShow();
                        Log.d("U8SDK", "popup ad 被展示");
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        listener.onFailed(57, message);
                        Log.e("U8SDK", "toutiao showPopupAd failed. code:" + code + ";msg:" + message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Showing must wait for this callback; calling showInteractionExpressAd
                        // before render completes would have no rendered view to display.
                        Log.d("U8SDK", " onRenderSuccess called.");
                        ad.showInteractionExpressAd(context);
                    }

                    @Override
                    public void onAdDismiss() {
                        listener.onClosed();
                        Log.d("U8SDK", "插屏广告消失");
                    }
                });

                // Rendering is what triggers either onRenderSuccess, which shows the ad, or
                // onRenderFail.
                ad.render();
            }
        });
    }

    /**
     * Loads a full-screen video as a popup; the loader is kept in popupAd and replaced on every
     * call.
     */
    public void showNewPopExpressAd(final Activity context, final IAdListener listener) {
        if (popupAd != null) {
            popupAd = null;
        }
        popupAd = getAdApi().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(popupCodeID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(popupWidth <= 0 ? 600 : popupWidth, popupHeight <= 0 ? 600 : popupHeight)
                // 2 = landscape, 1 = portrait
                .setOrientation("landscape".equalsIgnoreCase(popupOrientation) ? 2 : 1)
                .build();
        // Only the cached callback that carries the ad object reports onLoaded and shows it, so
        // the listener hears nothing until the video is cached.
        popupAd.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFailed(56, message);
                Log.e("U8SDK", "toutiao showPopupAd failed. code:" + code + ";msg:" + message);
            }

            // Left empty; this path waits for the cached overload below, which supplies the ad
            // object.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("U8SDK", "toutiao full screen ad info cached.");
                listener.onLoaded();
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("U8SDK", "toutiao video ad show");
                        listener.onShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("U8SDK", "toutiao video ad bar click");
                        listener.onClicked();
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("U8SDK", "toutiao video ad close");
                        listener.onClosed();
                    }

                    // Completion is reported to the listener as onClosed, the same as a close.
                    @Override
                    public void onVideoComplete() {
                        Log.d("U8SDK", "toutiao video ad complete");
                        listener.onClosed();
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("U8SDK", "toutiao video ad skip");
                        listener.onSkip();
                    }
                });
                // Shown immediately once cached, using the activity passed to showNewPopExpressAd.
                ttFullScreenVideoAd.showFullScreenVideoAd(context);
            }
        });
    }

    /**
     * Builds a container for the given position through AdUtils and delegates to the container
     * overload.
     */
    public void showBannerAd(Activity context, int pos, IAdListener listener) {
        ViewGroup bannerContainer = AdUtils.generateBannerViewContainer(context, pos);
        showBannerAd(context, bannerContainer, listener);
    }

    /**
     * Replaces any banner already showing: the old ad is destroyed and the old container emptied
     * before the new container is recorded and a new banner is requested.
     */
    public void showBannerAd(final Activity context, final ViewGroup bannerContainer, final IAdListener listener) {

        // Failures while destroying or clearing the previous banner are only printed so they
        // cannot block loading the new one.
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (lastBannerViewContainer != null) {
            try {
                lastBannerViewContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recorded before the request so the async callbacks below always target the newest
        // container.
        lastBannerViewContainer = bannerContainer;

        TTAdNative adNative = getAdApi().createAdNative(context);

        // Sizes fall back to 600 wide and 150 high when the configured values are zero or
        // negative.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerCodeID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth <= 0 ? 600 : bannerWidth, bannerHeight <= 0 ? 150 : bannerHeight)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String s) {

                listener.onFailed(56, s);
                Log.e("U8SDK", "banner ad load error : " + code + ", " + s);
                // A load error empties and forgets the container, so a later render callback from
                // an older request finds null and adds nothing.
                try {
                    if (lastBannerViewContainer != null) {
                        lastBannerViewContainer.removeAllViews();
                        lastBannerViewContainer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result reports 56 but leaves the container in place.
                if (list == null || list.size() == 0) {
                    Log.e("U8SDK", "banner ad load failed. no ad return:" + list);
                    listener.onFailed(56, "no ad loaded");
                    return;
                }
                // With the default interval of 30 seconds the carousel switches every 30000 ms.
                bannerAd = list.get(0);
                // The carousel interval is TT_AD_BANNNER_INTERVAL_SECS in ms.
                bannerAd.setSlideIntervalTime(bannerRefreshIntervalSecs * 1000);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onClicked();
                        Log.d("U8SDK", "toutiao banner ad is clicked.");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onShow();
                        Log.d("U8SDK", "toutiao banner ad show");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("U8SDK", "banner ad render fail:" + code + ";msg:" + msg);
                        listener.onFailed(57, "sdk ad load render failed.");
                    }

                    // The rendered view is added here rather than in onNativeExpressAdLoad, since
                    // the view exists only after rendering.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.e("U8SDK", "banner ad load success");

                        // The container may have been cleared by a load error, a dislike selection
                        // or closeBannerAd while rendering was in progress.
                        if (lastBannerViewContainer == null) {
                            Log.e("U8SDK", "show banner failed. lastBannerViewContainer is null");
                            return;
                        }
                        // Clearing first keeps exactly one banner view in the container.
                        try {
                            lastBannerViewContainer.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lastBannerViewContainer.addView(view);
                    }
                });

                bannerAd.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    // Choosing a dislike reason counts as a skip and removes the banner from its
                    // container.
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        listener.onSkip();
                        try {
                            if (lastBannerViewContainer != null) {
                                lastBannerViewContainer.removeAllViews();
                                lastBannerViewContainer = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // Render results arrive through the interaction listener set above, so that
                // listener must be attached before this call.
                bannerAd.render();

                // Reported right after requesting the render, so the listener can get onLoaded
                // before onRenderFail or the view appearing.
                listener.onLoaded();
            }
        });
    }


    /**
     * Destroys the current banner, empties its container, releases the container through
     * AdUtils.destroySelf and forgets it; the activity argument is not used.
     */
    public void closeBannerAd(Activity context) {
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (lastBannerViewContainer != null) {
            try {
                lastBannerViewContainer.removeAllViews();
                AdUtils.destroySelf(lastBannerViewContainer);
                lastBannerViewContainer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapts the load-then-show rewarded API into one call: the ad is shown as soon as it loads,
     * and every event is forwarded unchanged to the IRewardVideoAdListener.
     */
    public void showRewardVideoAd(final Activity context, final String itemName, final int itemNum, final IRewardVideoAdListener listener) {
        loadRewardVideoAd(context, itemName, itemNum, new IRewardedAdListener() {
            @Override
            public void onFailed(int type, String msg) {
                listener.onFailed(type, msg);
            }

            @Override
            public void onLoaded(final RewardedVideoAd ad) {
                listener.onLoaded();
                // Show happens immediately after onLoaded, in the activity given to
                // showRewardVideoAd.
                ad.show(context);
            }

            @Override
            public void onShow() {
                listener.onShow();
            }

            @Override
            public void onClicked() {
                listener.onClicked();
            }

            @Override
            public void onClosed() {
                listener.onClosed();
            }

            @Override
            public void onSkip() {
                listener.onSkip();
            }

            @Override
            public void onReward(String itemName, int itemNum) {
                listener.onReward(itemName, itemNum);
            }
        });
    }

    /**
     * Loads a rewarded video for the given reward name and amount, using the device ID from GUtils
     * as the user ID, and hands the caller a RewardedVideoAd whose show method displays it later.
     */
    public void loadRewardVideoAd(final Activity context, final String itemName, final int itemNum, final IRewardedAdListener listener) {

        Log.d("U8SDK", "load reward video ad. rewardVideoCodeID:" + rewardVideoCodeID);
        AdSlot adSlot;
        // When either configured video dimension is zero or negative the slot omits an express
        // view size entirely; otherwise both configured values are sent, e.g. 720 by 1280.
        if (videoWidth <= 0 || videoHeight <= 0) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(rewardVideoCodeID)
                    .setRewardName(itemName)
                    .setRewardAmount(itemNum)
                    .setUserID(GUtils.getDeviceID(context))
                    .setMediaExtra("")
                    .setOrientation("landscape".equalsIgnoreCase(videoOrientation) ? 2 : 1)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(rewardVideoCodeID) //广告位id
                    .setExpressViewAcceptedSize(videoWidth <= 0 ? 1080 : videoWidth, videoHeight <= 0 ? 1920 : videoHeight)
                    .setRewardName(itemName) //奖励名称
                    .setRewardAmount(itemNum)  //奖励数量
                    .setUserID(GUtils.getDeviceID(context))//用户id
                    .setMediaExtra("") //附加参数
                    .setOrientation("landscape".equalsIgnoreCase(videoOrientation) ? 2 : 1)
                    .build();
        }

        TTAdNative adNative = getAdApi().createAdNative(context);

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("U8SDK", "toutiao showVideoAd failed. load reward video ad failed. code:" + code + ";msg:" + message);
                listener.onFailed(56, message);
            }

            // Caching is only logged; the caller is notified as soon as the ad loads, not when it
            // is cached.
            @Override
            public void onRewardVideoCached() {
                Log.d("U8SDK", "toutiao video ad cached.");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("U8SDK", "toutiao video ad cached.");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Log.d("U8SDK", "toutiao video ad info load.");

                // The caller decides when to show; nothing is displayed until show is called on
                // this object.
                listener.onLoaded(new RewardedVideoAd() {
                    @Override
                    public void show(Activity context) {
                        // The interaction listener is attached before the ad is displayed so the
                        // show and reward events reach the caller's listener.
                        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                Log.d("U8SDK", "toutiao rewardVideoAd show");
                                listener.onShow();
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Log.d("U8SDK", "toutiao rewardVideoAd bar click");
                                listener.onClicked();
                            }

                            @Override
                            public void onAdClose() {
                                Log.d("U8SDK", "toutiao rewardVideoAd close");
                                listener.onClosed();
                            }

                            // Completion is reported as onClosed, the same as an explicit close.
                            @Override
                            public void onVideoComplete() {
                                Log.d("U8SDK", "toutiao rewardVideoAd complete");
                                listener.onClosed();
                            }

                            @Override
                            public void onVideoError() {
                                Log.d("U8SDK", "toutiao rewardVideoAd error");
                                listener.onFailed(57, "reward video ad show failed");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                Log.d("U8SDK", "toutiao reward video. verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + "code:" + errorCode + ";msg:" + errorMsg);
                                // A reward is passed on only when verification succeeds, using the
                                // name and amount the library returns rather than the values
                                // requested.
                                if (rewardVerify) {
                                    listener.onReward(rewardName, rewardAmount);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                listener.onSkip();
                            }
                        });
                        // Display is posted to the main thread through U8SDK, so show can be
                        // called from any thread.
                        U8SDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ad.showRewardVideoAd(context);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads a full-screen video from the video slot and shows it as soon as it loads; the listener
     * gets onLoaded before the display starts.
     */
    public void showVideoAd(final Activity context, final IAdListener listener) {
        // Image size falls back to 1080 by 1920 per side when a configured dimension is zero or
        // negative.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoCodeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(videoWidth <= 0 ? 1080 : videoWidth, videoHeight <= 0 ? 1920 : videoHeight)
                .setOrientation("landscape".equalsIgnoreCase(videoOrientation) ? 2 : 1)
                .build();

        TTAdNative adNative = getAdApi().createAdNative(context);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("U8SDK", "toutiao showVideoAd failed. load reward video ad failed. code:" + code + ";msg:" + message);
                listener.onFailed(56, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("U8SDK", "toutiao video ad info load.");

                // Unlike the popup video path, onLoaded and display happen on load rather than
                // after caching.
                listener.onLoaded();

                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("U8SDK", "toutiao video ad show");
                        listener.onShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("U8SDK", "toutiao video ad bar click");
                        listener.onClicked();
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("U8SDK", "toutiao video ad close");
                        listener.onClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("U8SDK", "toutiao video ad complete");
                        listener.onClosed();
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("U8SDK", "toutiao video ad skip");
                        listener.onSkip();
                    }
                });
                // The interaction listener is set before this call so the onAdShow event is not
                // missed.
                ad.showFullScreenVideoAd(context);
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("U8SDK", "toutiao video ad cached.");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("U8SDK", "toutiao video ad cached.");
            }
        });
    }

    /**
     * Loads one native ad, stores it under a fresh ID, and reports its text, icon and images to
     * the listener as NativeAdData; the caller later passes that data to bindNativeAdView to
     * attach views.
     */
    public void loadNativeAd(Activity context, final INativeAdListener listener) {
        // only banner (1) and popup (2) native ads are supported
        int adType = 0;
        // Any nativeAdType other than 1 or 2 leaves adType at 0 and fails with code 57 before a
        // request is made.
        if (nativeAdType == 1) {
            adType = 1;
        } else if (nativeAdType == 2) {
            adType = 2;
        }
        if (adType == 0) {
            listener.onFailed(57, "toutiao native add noly support banner and popup ad.");
            return;
        }

        // Image size falls back to 600 by 257 when a configured dimension is zero or negative.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nativeCodeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(nativeWidth <= 0 ? 600 : nativeWidth, nativeHeight <= 0 ? 257 : nativeHeight)
                .setNativeAdType(
                        adType
                )
                .setAdCount(1)
                .build();

        TTAdNative adNative = getAdApi().createAdNative(context);
        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String s) {
                Log.e("U8SDK", "toutiao native ad load error : " + code + ", " + s);
                listener.onFailed(56, "toutiao native ad load error:" + s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty result reports code 56.
                if (list == null || list.size() == 0) {
                    com.u8.sdk.log.Log.e("U8SDK", "native ad return no video");
                    listener.onFailed(56, "toutiao native ad load failed. no ad returned.");
                    return;
                }

                final TTNativeAd ttAd = list.get(0);
                try {
                    // The ID is stored in nativeAds and in the data object, which is how
                    // bindNativeAdView later finds this ad.
                    int adId = AdUtils.nextAdId();
                    nativeAds.put(adId, ttAd);

                    NativeAdData data = new NativeAdData();
                    data.setId(adId);
                    data.setTitle(ttAd.getTitle());
                    data.setDescription(ttAd.getDescription());
                    data.setSource(ttAd.getSource());

                    // The icon is optional; data without one simply has no icon set.
                    TTImage iconImg = ttAd.getIcon();
                    if (iconImg != null) {
                        data.setIcon(new RemoteImageInfo(iconImg.getImageUrl(), iconImg.getWidth(), iconImg.getHeight()));
                    }

                    // The image list is copied into RemoteImageInfo objects only when non-empty,
                    // so callers may see no image list at all.
                    List<TTImage> imgLst = ttAd.getImageList();
                    if (imgLst != null && imgLst.size() > 0) {
                        List<RemoteImageInfo> result = new ArrayList<>();
                        for (TTImage img : imgLst) {
                            result.add(new RemoteImageInfo(img.getImageUrl(), img.getWidth(), img.getHeight()));
                        }
                        data.setImageList(result);
                    }
                    data.setInteractionType(ttAd.getInteractionType());
                    data.setImageMode(ttAd.getImageMode());
                    listener.onNativeAdLoaded(data);
                } catch (Exception e) {
                    listener.onFailed(57, "load native ad with exception." + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Attaches a loaded native ad to caller-supplied views so the library tracks its display and
     * clicks; returns false and reports 57 when the ID in data does not match any ad loaded by
     * loadNativeAd.
     */
    public boolean bindNativeAdView(final Activity context, final NativeAdData data, ViewGroup containerView, List<View> clickableViews, View dislikeView, final IAdListener listener) {
        TTNativeAd nativeAd = nativeAds.get(data.getId());
        if (nativeAd == null) {
            listener.onFailed(57, "toutiao native ad bind to view failed. the native ad data cannot be found");
            return false;
        }
        // Passing null for the creative views leaves only clickableViews and the dislike view
        // registered; both click callbacks forward to the same onClicked.
        nativeAd.registerViewForInteraction(containerView, clickableViews, null, dislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Events arriving with a null ad are ignored rather than forwarded.
                if (ad != null) {
                    Log.d("U8SDK", "toutiao native ad. 广告" + ad.getTitle() + "被点击");
                    listener.onClicked();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.d("U8SDK", "toutiao native ad. 广告" + ad.getTitle() + "被创意按钮被点击");
                    listener.onClicked();
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    Log.d("U8SDK", "toutiao native ad. 广告" + ad.getTitle() + "展示");
                    listener.onShow();
                }
            }
        });
        return true;
    }
}
