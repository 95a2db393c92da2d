package com.selvinor.adeasy.imp

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo

/**
 * What an Activity gives ADEasy: its banner container, its state, and the ad callbacks it
 * receives on the main thread.
 */
interface ADEasyActivityImp {

    /**
     * The container banners are shown in, or null for no banner.
     */
    fun onCreateBanner(): ViewGroup?

    /**
     * While true, no callback reaches this Activity.
     */
    fun isActivityFinish(): Boolean

    /**
     * The ads are ready for this Activity.
     */
    fun onAdInit() {}

    /**
     * This is the only callback without a default body, so every Activity must implement it.
     */
    fun onAdLoad(adInfo: ADInfo, isCache: Boolean)

    fun onAdShow(adInfo: ADInfo) {}

    fun onAdClick(adInfo: ADInfo) {}

    fun onAdRewarded(adInfo: ADInfo) {}

    /**
     * From the ByteDance handler, withReward is the verified reward for a rewarded video,
     * play-to-end for a full-screen video, and false for a skipped splash.
     */
    fun onAdClose(adInfo: ADInfo, withReward: Boolean) {}

    fun onAdError(adInfo: ADInfo?, message: String?) {}
}
