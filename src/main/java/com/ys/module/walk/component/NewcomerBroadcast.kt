/*
 * Broadcasts false on the NEWCOMER event bus channel twice, one second apart.
 */
package com.ys.module.walk.component

import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay

suspend fun broadcastNewcomerOff() {
    repeat(2) {
        LiveEventBus.get("NEWCOMER", Boolean::class.java).broadcast(false)
        delay(1000)
    }
}
