/*
 * Shows an interstitial, interstitial-video or rewarded-video ad on behalf of any caller Activity
 * and reports the outcome through one shared callback. Callers use the companion's show methods,
 * which store the callback and start this Activity with a model extra. onCreate or onNewIntent
 * then asks the ADEasy instance to show that model. If nothing is ready, onAdLoad retries when a
 * suitable ad arrives, while a delayed message moves the task back after waitTime. The ADEasy
 * instance lives in the companion, so the has* queries return false until the first onCreate.
 */
package com.selvinor.adeasy.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.R
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyActivityImp

class AdActivity : AppCompatActivity(), ADEasyActivityImp {

    companion object {
        private const val MSG_WAIT_FINISH = 11001

        private const val EXTRA_MODEL = "model"

        private const val MODEL_VIDEO = "video"
        private const val MODEL_INS = "ins"
        private const val MODEL_INS_VIDEO = "ins_video"

        /**
         * A single slot shared by all requests. A second showAd before the first ad completes
         * overwrites it, so only the latest caller is notified.
         */
        private var callBack: (success: Boolean, reward: Boolean) -> Unit = { _, _ -> }
        /**
         * Delay in milliseconds, read when the timeout is scheduled in onCreate or onNewIntent. A
         * setWaitTime call only affects timeouts scheduled after it.
         */
        private var waitTime: Long = 8000
        /**
         * Assigned in each onCreate. It is static so the companion's has* functions can reach it
         * without an Activity reference.
         */
        private lateinit var adEasy: ADEasy.ADEasyInstance

        @JvmStatic
        fun hasInterstitial(): Boolean = if (!this :: adEasy.isInitialized) {
            false
        } else {
            adEasy.hasInterstitial()
        }

        @JvmStatic
        fun hasInterstitialVideo(): Boolean = if (!this :: adEasy.isInitialized) {
            false
        } else {
            adEasy.hasInterstitialVideo()
        }

        @JvmStatic
        fun hasVideo(): Boolean = if (!this :: adEasy.isInitialized) {
            false
        } else {
            adEasy.hasVideo()
        }

        @JvmStatic
        fun setWaitTime(time: Long) {
            waitTime = time
        }

        @JvmStatic
        fun showInterstitial(activity: Activity, callBack: (success: Boolean, reward: Boolean) -> Unit) {
            showAd(MODEL_INS, activity, callBack)
        }

        @JvmStatic
        fun showInterstitialVideo(activity: Activity, callBack: (success: Boolean, reward: Boolean) -> Unit) {
            showAd(MODEL_INS_VIDEO, activity, callBack)
        }

        @JvmStatic
        fun showVideo(activity: Activity, callBack: (success: Boolean, reward: Boolean) -> Unit) {
            showAd(MODEL_VIDEO, activity, callBack)
        }

        private fun showAd(model: String, activity: Activity, callback: (success: Boolean, reward: Boolean) -> Unit) {
            // When ADEasyTools.cantOnClick() returns true, the request is dropped: no Activity
            // starts and the callback is neither stored nor invoked.
            if (ADEasyTools.cantOnClick()) {
                return
            }
            // Stored before launch because the completion lambdas in the instance's showAd read
            // this field, not the argument.
            callBack = callback
            val intent = Intent(activity, AdActivity::class.java)
            intent.putExtra(EXTRA_MODEL, model)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
        }
    }

    /**
     * Runs on the main looper so the timeout's moveTaskToBack executes on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), Callback())

    /**
     * Read only by onNewIntent, so the layout is set there at most once over the Activity's life.
     */
    private var canSetContentView = true
    /**
     * Guards onAdLoad so a late-loading ad is not shown while another ad from this request is
     * already showing.
     */
    private var adShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adeasy_ad_activity_layout)
        adEasy = ADEasy.getInstance(this, this)
        adShowing = false
        adEasy.onCreate()
        // 广告未能展示时，等待waitTime（默认8秒）后将Activity移到后台
        if (!showAd(intent.getStringExtra(EXTRA_MODEL))) {
            handler.sendEmptyMessageDelayed(MSG_WAIT_FINISH, waitTime)
        } else {
            // 广告已开始展示
            adShowing = true
            overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
        }
    }

    /**
     * Returns whatever the matching ADEasy show call returns. Each completion lambda reports
     * success as true. Interstitial types always pass reward true, while video passes the SDK's
     * reward flag.
     */
    private fun showAd(model: String?): Boolean {
        if (model == MODEL_VIDEO) {
            return adEasy.showVideo { _, reward ->
                callBack(true, reward)
                // The task is sent to the background instead of finishing, so this Activity
                // instance stays alive.
                moveTaskToBack(true)
                overridePendingTransition(0, 0)
            }
        } else if (model == MODEL_INS) {
            return adEasy.showInterstitial {
                callBack(true, true)
                moveTaskToBack(true)
                overridePendingTransition(0, 0)
            }
        } else if (model == MODEL_INS_VIDEO) {
            return adEasy.showInterstitialVideo {
                callBack(true, true)
                moveTaskToBack(true)
                overridePendingTransition(0, 0)
            }
        }
        return false
    }

    override fun onCreateBanner(): ViewGroup? {
        // 默认没有BANNER广告
        return null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onCreate already set the layout, so the first new intent sets it a second time and later
        // ones skip it.
        if (canSetContentView) {
            setContentView(R.layout.adeasy_ad_activity_layout)
            canSetContentView = false
        }
        // Reset so onAdLoad may show an ad for the new request.
        adShowing = false
        // Replaces the stored intent so onAdLoad reads the new model through getIntent.
        setIntent(intent)
        // 广告未能展示时，等待waitTime（默认8秒）后将Activity移到后台
        if (!showAd(getIntent().getStringExtra(EXTRA_MODEL))) {
            handler.sendEmptyMessageDelayed(MSG_WAIT_FINISH, waitTime)
        } else {
            // 广告已开始展示
            adShowing = true
        }
    }

    override fun isActivityFinish(): Boolean {
        return isFinishing
    }

    /**
     * An inner class so handleMessage can call moveTaskToBack on this Activity.
     */
    inner class Callback : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_WAIT_FINISH -> {
                    // On timeout the task goes to the background and the stored callback is not
                    // invoked, so the caller gets no result.
                    moveTaskToBack(true)
                }
            }
            return true
        }
    }

    override fun onPause() {
        super.onPause()
        adEasy.onPause()
        // Cancels a pending timeout once the Activity is paused, for example when an ad screen
        // covers it.
        handler.removeMessages(MSG_WAIT_FINISH)
        overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
    }

    override fun onResume() {
        super.onResume()
        adEasy.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        adEasy.onDestroy()
    }

    override fun onAdInit() {
        super.onAdInit()
    }

    override fun onAdLoad(adInfo: ADInfo, isCache: Boolean) {
        // Retries only while this screen is visible, focused and not already showing an ad.
        if (!isFinishing && hasWindowFocus() && !adShowing) {
            val model = intent.getStringExtra(EXTRA_MODEL)
            when {
                model == adInfo.type -> {
                    if (showAd(model)) {
                        // 广告已开始展示
                        adShowing = true
                        overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
                    }
                }
                // Cross-match: a loaded "ins" ad also triggers a retry for an "ins_video" request.
                // showAd still calls showInterstitialVideo, which may return false.
                model == "ins_video" && adInfo.type == "ins" -> {
                    if (showAd(model)) {
                        // 广告已开始展示
                        adShowing = true
                        overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
                    }
                }
                // The reverse pairing: a loaded "ins_video" ad retries an "ins" request through
                // showInterstitial.
                model == "ins" && adInfo.type == "ins_video" -> {
                    if (showAd(model)) {
                        // 广告已开始展示
                        adShowing = true
                        overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
                    }
                }
            }
        }
    }

    override fun onAdShow(adInfo: ADInfo) {
        super.onAdShow(adInfo)
    }

    override fun onAdClick(adInfo: ADInfo) {
        super.onAdClick(adInfo)
    }

    override fun onAdRewarded(adInfo: ADInfo) {
        super.onAdRewarded(adInfo)
    }

    override fun onAdClose(adInfo: ADInfo, withReward: Boolean) {
        super.onAdClose(adInfo, withReward)
    }

    override fun onAdError(adInfo: ADInfo?, message: String?) {
        super.onAdError(adInfo, message)
    }

    /**
     * Back is swallowed, so the user cannot leave this screen with the back key.
     */
    override fun onBackPressed() {
        // 不给退出
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Every Activity started from here uses the library's transition animations.
        overridePendingTransition(R.anim.adeasy_no_activity_transfer_anim_in, R.anim.adeasy_no_activity_transfer_anim_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        adEasy.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        adEasy.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
