/*
 * Runs a function after a delay that grows with the number of attempts for the same key. Retry
 * keeps each key's count in retries. retryingKeys holds keys whose delayed run is still waiting,
 * so a second schedule for such a key is dropped. Counts are never reset here.
 */
package com.selvinor.adeasy.inner.manager

import android.os.Handler
import com.selvinor.adeasy.base.utils.ADEasyLog

object DelayedManager {

    private val log = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_DETAILED_STEPS)

    private val retries = mutableMapOf<String, Retry>()

    private val retryingKeys = mutableListOf<String>()

    fun schedule(handler: Handler, key: String, function: () -> Unit) {

        if (retryingKeys.contains(key)) {
            log.logInfo("[DelayedManager][retry]:key=$key,is retrying!")
            return
        }

        val retry = retries[key] ?: Retry()
        retries[key] = retry
        retry.attempt(handler, key, function)

    }

    private class Retry {
        var retryCount = 0

        //wait longer as the retry count grows
        private fun getDelay(): Long {
            // Counts 0–2 wait 5 s, 3–4 wait 30 s, 5–9 wait 60 s, and every later attempt waits 120
            // s.
            return when {
                retryCount < 3 -> 5000L
                retryCount < 5 -> 30000L
                retryCount < 10 -> 60000L
                else -> 120000L
            }
        }

        fun attempt(handler: Handler, key: String, function: () -> Unit) {

            val delay = getDelay()
            log.logInfo("[DelayedManager][retry]:key=$key,retryNum=$retryCount,waitTime=$delay")
            if (delay == 0L) {
                retryCount++
                function.invoke()
            } else {
                retryingKeys.add(key)
                retryCount++
                handler.postDelayed(RetryRunnable(key, function), delay)
            }

        }

        private class RetryRunnable(
            private val key: String,
            private val function: () -> Unit
        ) : Runnable {
            override fun run() {
                // The key is released before the function runs, so the function may schedule the
                // same key again.
                retryingKeys.remove(key)
                function.invoke()
            }
        }
    }

}
