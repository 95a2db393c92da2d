/*
 * Wraps the Umeng analytics SDK behind static calls. preInit stores the id, channel, device type
 * and push secret and sets isInit; init later passes these stored values to the full SDK
 * initialization. Every event, lifecycle and error call returns without effect until preInit has
 * run. Events that carry a map go to ABTest instead of MobclickAgent when that class is present.
 */
package com.selvinor.adeasy.utils

import android.content.Context
import com.selvinor.ab.test.ABTest
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UmengHelper {

    companion object {

        private const val TAG = "umeng"

        /**
         * 广告易
         */
        const val EVENT_AD_EASY = "adEasy"


        private var pushSecret: String? = null

        private var isInit = false

        private var umengId = ""

        private var channel = ""

        private var deviceType = 1


        private val log: ADEasyLog = ADEasyLog.create(ADEasyLog.TYPE_TOOLS_UMENG)

        /**
         * Decided once, when the companion is initialized, by whether the ABTest class can be
         * found.
         */
        private var abTestSwitch = ADEasyTools.containsClass("com.selvinor.ab.test.ABTest");

        @JvmStatic
        fun init(context: Context) {
            // Does not check isInit; if called before preInit, it passes the default empty id and
            // channel, device type 1 and a null secret.
            UMConfigure.init(context, umengId, channel, deviceType, pushSecret)
        }


        @JvmStatic
        fun onEvent(context: Context, eventId: String) {
            if (!isInit) return

            MobclickAgent.onEvent(context, eventId)
            log.logInfo("[umeng]:onEvent:$eventId")
        }

        @JvmStatic
        fun onEvent(context: Context, eventId: String, map: Map<String?, String?>) {
            if (!isInit) return

            // When ABTest is present, the event goes only to ABTest and not to MobclickAgent.
            if (abTestSwitch) {
                ABTest.getInstance(context).event(eventId, map)
            } else {
                MobclickAgent.onEvent(context, eventId, map)
            }
            log.logInfo("[umeng]:onEvent:$eventId\n$map")
        }

        @JvmStatic
        fun onKillProcess(context: Context) {
            if (!isInit) return

            MobclickAgent.onKillProcess(context)
        }

        @JvmStatic
        fun onPause(context: Context) {
            if (!isInit) return

            MobclickAgent.onPause(context)
        }

        @JvmStatic
        fun onResume(context: Context) {
            if (!isInit) return

            MobclickAgent.onResume(context)
        }

        @JvmStatic
        fun preInit(context: Context, umengId: String, channel: String, deviceType: Int, pushSecret: String?) {
            UMConfigure.preInit(context, umengId, channel)
            this.channel = channel
            this.umengId = umengId
            this.deviceType = deviceType
            this.pushSecret = pushSecret
            log.logInfo("[umeng]:init:$umengId")
            // Enables every gated method in this companion; nothing here sets it back to false.
            isInit = true
        }

        @JvmStatic
        fun reportError(context: Context, error: String) {
            if (!isInit) return

            MobclickAgent.reportError(context, error)
            log.logInfo("[umeng]:reportError")
        }

        @JvmStatic
        fun reportError(context: Context, e: Throwable) {
            if (!isInit) return

            MobclickAgent.reportError(context, e)
            log.logInfo("[umeng]:reportError")
        }
    }
}
