package com.ys.module.walk.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import java.util.Timer
import java.util.TimerTask

/**
 * Samples [netSpeed] every period after a delay and sends each value (KB/s as a String) to
 * [handler] as a message with what = [NET_SPEED_TIMER_DEFAULT].
 */
class NetSpeedTimer(context: Context?, private val netSpeed: NetSpeedListener, private val handler: Handler) {
    /**
     * Without a context the uid falls back to 0.
     */
    private val uid = context?.applicationInfo?.uid ?: 0
    private var delay = 1000L
    private var period = 1000L
    private var timer: Timer? = null

    fun setDelay(delay: Long): NetSpeedTimer = apply { this.delay = delay }

    fun setPeriod(period: Long): NetSpeedTimer = apply { this.period = period }

    fun start() {
        // Cancels any running timer first, so calling start() twice never leaves two timers
        // sampling.
        stop()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread. The message carries each sample to the
                    // handler's thread.
                    handler.sendMessage(Message.obtain(handler, NET_SPEED_TIMER_DEFAULT, netSpeed.getNetSpeed(uid)))
                }
            }, delay, period)
        }
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }

    companion object {
        const val NET_SPEED_TIMER_DEFAULT = 101010
    }
}
