package com.zm.sport_zy.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the system's battery broadcast and tells its callbacks the level (percent) and whether a
 * charger is plugged in. One per application.
 */
class BatteryStateManager private constructor(private val app: Context) {

    interface Callback {
        fun onBatteryChanged(level: Int, charging: Boolean)
    }

    /**
     * Copy-on-write, so a callback can add another callback during dispatch without breaking the
     * loop.
     */
    private val callbacks = CopyOnWriteArrayList<Callback>()
    /**
     * -1 means no broadcast has been read yet; until then addCallback makes no immediate call.
     */
    private var level = -1
    private var charging = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = update(intent)
    }

    init {
        // The battery broadcast is sticky, so registering returns the last one and fills the state
        // at once. The result is null when none exists yet.
        app.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { update(it) }
    }

    private fun update(intent: Intent) {
        // A scale of at least 1 avoids division by zero. For example, level 150 of scale 200 gives
        // 75.
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale
        // Any plug type counts as charging; 0 means on battery.
        charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
        callbacks.forEach { it.onBatteryChanged(level, charging) }
    }

    /** Adds [callback]; it hears the current state at once when one is known. */
    fun addCallback(callback: Callback) {
        callbacks.add(callback)
        if (level >= 0) callback.onBatteryChanged(level, charging)
    }

    companion object {
        @Volatile
        private var instance: BatteryStateManager? = null

        /** The manager of [context]'s application. */
        @JvmStatic
        fun getInstance(context: Context?): BatteryStateManager = synchronized(this) {
            // Throws if context is null.
            val app = context!!.applicationContext
            // Kept per application context: the same application always gets back the same
            // manager.
            instance?.takeIf { it.app === app } ?: BatteryStateManager(app).also { instance = it }
        }
    }
}
