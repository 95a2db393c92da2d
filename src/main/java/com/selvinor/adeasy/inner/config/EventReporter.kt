/*
 * Stores ad events locally and sends the pending ones to the server at most once every five
 * seconds through ConfigClient.sendEvent. init must run first, or reporting is skipped. Rows are
 * marked as sent only after the server returns an OK result.
 */
package com.selvinor.adeasy.inner.config

import android.content.Context
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.inner.event.EventDao
import com.selvinor.adeasy.inner.event.EventRecord
import com.selvinor.adeasy.msg.request.EventAdRequest

object EventReporter {

    private val log = ADEasyLog.create(ADEasyLog.TYPE_TOOLS_EVENT)
    private lateinit var context: Context

    private var lastReportTime = -1L

    fun init(context: Context) {
        this.context = context
    }

    fun reportEvents() {
        if (!this::context.isInitialized) {
            return
        }
        // A 5 * 1000 ms throttle: after a report at t=0, a call at t=3000 does nothing and a call
        // at t=6000 sends. The time is set before sending, so a failed send also starts the wait,
        // and its rows stay pending.
        if (lastReportTime == -1L || System.currentTimeMillis() - lastReportTime >= 5 * 1000) {
            lastReportTime = System.currentTimeMillis()
            val request = EventAdRequest()
            val list = EventDao.loadPending()
            list.forEach {
                request.infoList.add(request.Info().apply {
                    adType = it.adType
                    adPlatform = it.adPlatform
                    event = it.event
                })
            }
            ConfigClient.sendEvent(context, request) {
                list.forEach {
                    // State 1 marks a row as sent; only the rows loaded into this request are
                    // updated.
                    EventDao.updateState(it.id, 1)
                }
                log.logInfo("Reported Event Success !")
            }
        }
    }

    fun recordEvent(adInfo: ADInfo, event: String) {
        EventRecord().apply {
            adPlatform = adInfo.group
            adType = adInfo.type
            this.event = event
            state = 0
        }.run {
            EventDao.saveEvent(this)
            log.logInfo("event:[$adPlatform],[$adType],[${this.event}]")
        }
        reportEvents()
    }
}
