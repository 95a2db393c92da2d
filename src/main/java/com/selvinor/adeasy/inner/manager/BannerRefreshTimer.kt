/*
 * Calls the refresh listener repeatedly at the interval set in the banner control config, until
 * reset stops the timer.
 */
package com.selvinor.adeasy.inner.manager

import androidx.annotation.WorkerThread
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.inner.config.RepeatingTimer

class BannerRefreshTimer {

    private var listener: RefreshListener? = null

    private val timer = object : RepeatingTimer() {

        override fun onTick() {
            // With no listener set, ticks do nothing.
            listener?.onRefresh()
        }

    }

    fun setListener(listener: RefreshListener) {
        this.listener = listener
    }

    fun start() {
        // The config value is taken as seconds: 30 gives 30000 ms for both the first delay and the
        // period. A value of 0 or less starts nothing.
        val refreshTime = ADEasy.getAdCtrlConfig().bannerCtrl.refreshTime * 1000L
        if (refreshTime > 0L) {
            timer.start(refreshTime, refreshTime)
        }
    }

    fun reset() {
        timer.stop()
    }

    interface RefreshListener {
        @WorkerThread
        fun onRefresh()
    }

}
