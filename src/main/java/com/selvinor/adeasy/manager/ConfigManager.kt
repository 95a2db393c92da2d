/*
 * Exposes the ad control settings held in AdConfig through small fluent editors. Each getter wraps
 * the matching control object read from adCtrlConfig in a new manager. Every setter passes its
 * value straight to that control object, unchanged, and returns the manager so calls can be
 * chained. No getter here returns a NativeCtrlManager.
 */
package com.selvinor.adeasy.manager

import androidx.annotation.Keep
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

/**
 * @Desc: 配置控制管理类
 */
@Keep
class ConfigManager internal constructor(private val adCtrlConfig: AdConfig) {

    /**
     * 获取基础控制管理类
     */
    @Keep
    fun getBaseCtrlManager(): BaseCtrlManager {
        // A new manager is built on each call and holds nothing but the control object read here.
        return BaseCtrlManager(adCtrlConfig.baseCtrl)
    }

    /**
     * 获取测屏页广告控制管理类
     */
    @Keep
    fun getSplashCtrlManager(): SplashCtrlManager {
        return SplashCtrlManager(adCtrlConfig.splashCtrl)
    }

    /**
     * 获取视频激励广告控制管理类
     */
    @Keep
    fun getVideoCtrlManager(): VideoCtrlManager {
        return VideoCtrlManager(adCtrlConfig.videoCtrl)
    }

    /**
     * 获取横幅广告控制管理类
     */
    @Keep
    fun getBannerCtrlManager(): BannerCtrlManager {
        return BannerCtrlManager(adCtrlConfig.bannerCtrl)
    }

    /**
     * 获取插屏广告控制管理类
     */
    @Keep
    fun getInsCtrlManager(): InsCtrlManager {
        return InsCtrlManager(adCtrlConfig.insCtrl)
    }

    /**
     * Chaining works because each setter returns this:
     * getBaseCtrlManager().setMaxErrorNum(3).setIsMergeInterstitial(true) writes both values
     * through one BaseCtrl reference.
     */
    @Keep
    inner class BaseCtrlManager(private val ctrl: BaseCtrl) {

        /**
         * 设置，原生插屏是否合并到插屏广告控制
         */
        fun setIsMergeInterstitial(isMerge: Boolean): BaseCtrlManager {
            ctrl.setMergeInterstitial(isMerge)
            return this
        }

        /**
         * 设置最大错误次数
         */
        fun setMaxErrorNum(maxErrorNum: Int): BaseCtrlManager {
            ctrl.setMaxErrorNum(maxErrorNum)
            return this
        }

    }

    /**
     * Only the on/off switch is exposed for native ads, and ConfigManager offers no getter that
     * builds this manager.
     */
    @Keep
    inner class NativeCtrlManager internal constructor(private val ctrl: NativeCtrl) {

        /**
         * 原生广告的总开关
         */
        fun setSwitch(aSwitch: Boolean): NativeCtrlManager {
            ctrl.setSwitch(aSwitch)
            return this
        }

    }

    /**
     * Interstitial pacing settings; no value is range-checked here, so any validation belongs to
     * InsCtrl.
     */
    @Keep
    inner class InsCtrlManager internal constructor(private val ctrl: InsCtrl) {

        /**
         * 设置插屏广告的总开关
         */
        fun setSwitch(aSwitch: Boolean): InsCtrlManager {
            ctrl.setSwitch(aSwitch)
            return this
        }

        /**
         * 设置插屏广告间隔的时间
         */
        fun setIntervalTime(time: Long): InsCtrlManager {
            // setIntervalTime forwards to InsCtrl.setIntTime; the unit of time is whatever InsCtrl
            // uses.
            ctrl.setIntTime(time)
            return this
        }

        /**
         * 设置插屏广告间隔的步长
         */
        fun setStep(step: Int): InsCtrlManager {
            // Forwards to InsCtrl.setIntStep unchanged.
            ctrl.setIntStep(step)
            return this
        }

        /**
         * 设置插屏广告的最大填充量
         */
        fun setMaxFill(num: Int): InsCtrlManager {
            ctrl.setMaxFill(num)
            return this
        }

        /**
         * 设置初始偏移量
         */
        fun setOffset(offset: Int): InsCtrlManager {
            ctrl.setOffset(offset)
            return this
        }

        /**
         * 设置插屏广告是否自动展示
         */
        fun setAutoShow(autoShow: Boolean): InsCtrlManager {
            ctrl.setAutoShow(autoShow)
            return this
        }

    }

    /**
     * Only the switch and the fill limit are exposed for video ads.
     */
    @Keep
    inner class VideoCtrlManager internal constructor(private val ctrl: VideoCtrl) {
        /**
         * Forwards the on/off value for video ads to VideoCtrl.
         */
        fun setSwitch(aSwitch: Boolean): VideoCtrlManager {
            ctrl.setSwitch(aSwitch)
            return this
        }

        /**
         * 设置视频激励广告的最大填充量
         */
        fun setMaxFill(num: Int): VideoCtrlManager {
            ctrl.setMaxFill(num)
            return this
        }

    }

    /**
     * Banner settings, forwarded unchanged to BannerCtrl.
     */
    @Keep
    inner class BannerCtrlManager internal constructor(private val ctrl: BannerCtrl) {

        /**
         * 横幅广告的总开关
         */
        fun setSwitch(aSwitch: Boolean): BannerCtrlManager {
            ctrl.setSwitch(aSwitch)
            return this
        }

        /**
         * 设置横幅广告的最大填充量
         */
        fun setMaxFill(num: Int): BannerCtrlManager {
            ctrl.setMaxFill(num)
            return this
        }

        /**
         * 设置刷新时间
         */
        fun setRefreshTime(time: Int): BannerCtrlManager {
            // Refresh time is an Int here, while the interstitial and splash times are Long; its
            // unit is set by BannerCtrl.
            ctrl.setRefreshTime(time)
            return this
        }

        /**
         * 设置横幅广告是否自动展示
         */
        fun setAutoShow(autoShow: Boolean): BannerCtrlManager {
            ctrl.setAutoShow(autoShow)
            return this
        }

    }

    @Keep
    inner class SplashCtrlManager internal constructor(private val ctrl: SplashCtrl) {

        /**
         * 测屏页广告的总开关
         */
        fun setSwitch(aSwitch: Boolean): SplashCtrlManager {
            ctrl.setSwitch(aSwitch)
            return this
        }

        /**
         * Sets the longest wait for the splash ad; the value goes to SplashCtrl unchecked, with
         * its unit defined there.
         */
        fun setMaxWaitTime(time: Long): SplashCtrlManager {
            ctrl.setMaxWaitTime(time)
            return this
        }

    }


}
