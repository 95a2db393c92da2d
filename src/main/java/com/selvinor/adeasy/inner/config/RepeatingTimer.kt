/*
 * Runs onTick on a java.util.Timer background thread, first after delay ms and then about every
 * period ms; subclasses supply onTick. start and stop synchronize on the instance, and start stops
 * any running timer first, so calling it again replaces the schedule.
 */
package com.selvinor.adeasy.inner.config

import java.util.Timer
import java.util.TimerTask

abstract class RepeatingTimer {

    @Volatile
    private var timer: Timer? = null

    @Volatile
    private var task: TickTask? = null

    @Volatile
    private var stopped = true

    abstract fun onTick()

    fun start(delay: Long, period: Long): RepeatingTimer{
        synchronized(this){
            stop()
            stopped = false
            timer = Timer()
            task = TickTask()
            timer!!.schedule(task, delay, period)
            return this
        }
    }

    fun stop(){
        synchronized(this){
            stopped = true
            timer?.run {
                cancel()
                timer = null
            }
            task?.run {
                cancel()
                task = null
            }
        }
    }


    inner class TickTask : TimerTask() {
        override fun run() {
            // A tick that begins after stop has set the flag returns without calling onTick.
            if(!stopped){
                onTick()
            }
        }
    }

}
