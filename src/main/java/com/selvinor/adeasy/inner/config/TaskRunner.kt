/*
 * Runs work on a shared pool of five threads; extra submissions wait in the pool's queue. A Task's
 * result is handed to onUIRun on the main thread through a Handler, so onUIRun can touch UI state.
 */
package com.selvinor.adeasy.inner.config

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object TaskRunner {

    private val executor = Executors.newFixedThreadPool(5)

    interface Task<T> {
        fun doInBackground(): T
        fun onUIRun(result: T)
    }

    fun <T> runInBackground(task: Task<T>) {
        val handler = Handler(Looper.getMainLooper())
        runInBackground {
            // If doInBackground throws, the post below is never reached and onUIRun does not run.
            val result = task.doInBackground()
            handler.post(
                Runnable {
                    task.onUIRun(result)
                }
            )
        }
    }

    fun runInBackground(function: () -> Unit) {
        executor.execute {
            function()
        }
    }

}
