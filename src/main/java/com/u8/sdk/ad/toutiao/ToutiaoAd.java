/*
 * Adapts the Toutiao ad integration to the IAd interface by passing every call to the ToutiaoAdSDK
 * singleton. Except for the native-ad calls, each call uses the activity given at construction.
 * Constructing an instance initializes ToutiaoAdSDK with the U8SDK parameters, so an instance must
 * exist before any ad is shown or loaded. Reward video display is posted to the main thread, and
 * reward video loading catches its own exceptions.
 */
package com.u8.sdk.ad.toutiao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.util.List;

public class ToutiaoAd implements IAd {

    /**
     * Activity used by the banner, splash, popup, video and reward-video calls.
     */
    private Activity context;

    public ToutiaoAd(Activity context){
        this.context = context;
        // Initialization happens here, once per constructed instance, with the parameters held by
        // U8SDK.
        ToutiaoAdSDK.getInstance().init(context, U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void showBannerAd(int pos, IAdListener listener) {
        ToutiaoAdSDK.getInstance().showBannerAd(context,pos,listener);
    }

    @Override
    public void showBannerAd(ViewGroup containerView, IAdListener listener) {
        ToutiaoAdSDK.getInstance().showBannerAd(context,containerView,listener);
    }

    @Override
    public void closeBannerAd() {
        ToutiaoAdSDK.getInstance().closeBannerAd(context);
    }

    @Override
    public void showSplashAd(IAdListener listener) {
        ToutiaoAdSDK.getInstance().showSplashAd(context,listener);
    }

    @Override
    public void showPopupAd(IAdListener listener) {
        ToutiaoAdSDK.getInstance().showPopupAd(context,listener);
    }

    @Override
    public void showVideoAd(IAdListener listener) {
        ToutiaoAdSDK.getInstance().showVideoAd(context,listener);
    }

    @Override
    public void showRewardVideoAd(final String itemName, final int itemNum, final IRewardVideoAdListener listener) {
        // Display is posted to the main thread, so callers may invoke this from any thread.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToutiaoAdSDK.getInstance().showRewardVideoAd(context, itemName,itemNum,listener);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(String itemName, int itemNum, IRewardedAdListener listener) {
        Log.d("U8SDK", "begin to load ad of toutiao sdk");
        // Exceptions are only printed; the listener hears nothing about them.
        try{
            ToutiaoAdSDK.getInstance().loadRewardVideoAd(context,itemName,itemNum,listener);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadNativeAd(Activity context, INativeAdListener listener) {
        // Uses the activity passed in here, not the one stored at construction.
        ToutiaoAdSDK.getInstance().loadNativeAd(context,listener);
    }

    @Override
    public boolean bindAdToView(Activity context, NativeAdData data, ViewGroup containerView, List<View> clickableViews, View dislikeView, IAdListener listener) {
        return ToutiaoAdSDK.getInstance().bindNativeAdView(context,data,containerView,clickableViews,dislikeView,listener);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as supported, whatever name is asked for.
        return true;
    }
}
