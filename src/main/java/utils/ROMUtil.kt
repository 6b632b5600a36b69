package utils

import android.os.Build

/**
 * Tells the phone maker's ROM apart, for the places where a ROM shows notifications its own way.
 */
object ROMUtil {

    fun isMiui(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun isVivo(): Boolean = Build.MANUFACTURER.equals("vivo", ignoreCase = true)
}
