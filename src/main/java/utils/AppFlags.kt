package utils

import android.content.Context
import android.net.ConnectivityManager
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.getSp

/**
 * Flags of the phone tools. A network or phone speed-up is offered again only when the last one
 * (SP time_net_speed / time_phone_add_speed, written by the tools) is at least
 * [SPEED_UP_INTERVAL] old; sooner, the tools show "already at the best state".
 */
class AppFlags private constructor() {

    fun canSpeedUp(): Boolean = isIntervalOver("time_net_speed")

    fun canAddSpeed(): Boolean = isIntervalOver("time_phone_add_speed")

    private fun isIntervalOver(key: String): Boolean =
        System.currentTimeMillis() - getSp(Kue.kue).getLong(key, 0L) >= SPEED_UP_INTERVAL

    companion object {
        /** 10 minutes. */
        const val SPEED_UP_INTERVAL = 10 * 60 * 1000L

        /**
         * Made on first use and shared.
         */
        val instance: AppFlags by lazy { AppFlags() }

        @Suppress("DEPRECATION")
        fun isWifiConnected(): Boolean {
            // Without a ConnectivityManager, or with no Wi-Fi network info, this gives false.
            val manager = BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
        }
    }
}
