package com.ys.module.walk.utils

import android.net.TrafficStats

/**
 * Measures the download speed from the device's traffic counters: each call gives the KB/s
 * received since the call before.
 */
class NetSpeedListener {
    private var lastRxKb = -1L
    private var lastTime = 0L

    /** The speed in whole KB/s since the last call; "0" on the first call. */
    fun getNetSpeed(uid: Int): String {
        val rxKb = totalRxKb(uid)
        val now = System.currentTimeMillis()
        val speed = if (lastRxKb < 0 || now <= lastTime) 0L else (rxKb - lastRxKb).coerceAtLeast(0) * 1000 / (now - lastTime)
        lastRxKb = rxKb
        lastTime = now
        return speed.toString()
    }

    private fun totalRxKb(uid: Int): Long =
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes() / 1024
}
