/*
 * Runs tasks off the caller's thread on one shared scheduled pool of two threads, created lazily
 * on first use. Delayed, immediate and repeating tasks all share it, so at most two run at once.
 */
package com.zm.common.util

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object ZMThreadUtils {

    private val scheduleExecutors: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(2)
    }

    @JvmStatic
    fun runDelayInSubThread(delayMill: Long,task : () -> Unit){
        scheduleExecutors.schedule ({
            task()
        },delayMill,TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runLoopInSubThread(delayMill: Long,task : () -> Unit){
        // Reschedules itself after each run, so runs are spaced delayMill after the previous one
        // finishes. There is no cancel handle, and a throwing task skips the reschedule, ending
        // the loop.
        scheduleExecutors.schedule ({
            task()
            runLoopInSubThread(delayMill,task)
        },delayMill,TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runNowInSubThread(task : () -> Unit){
        // A zero delay queues the task to run as soon as a pool thread is free.
        scheduleExecutors.schedule ({
            task()
        },0,TimeUnit.SECONDS)
    }
}
