package utils

import android.content.Context
import android.net.ConnectivityManager
import com.zm.common.BaseApplication

/** Whether the device has a connected network. */
object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable(): Boolean = isConnected()
}
