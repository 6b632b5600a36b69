package utils

import java.util.Calendar

object DateUtils {
    /** True when [millis] falls on today's date in this device's time zone. */
    @JvmStatic
    fun isToday(millis: Long): Boolean {
        val day = Calendar.getInstance().apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
