package com.zm.sport_zy.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Day boundaries and formatting for the review shell's daily records. */
object DateUtil {

    /** True when [date] lies on a day before today, so a record saved then is stale. */
    fun isNextDay(date: Date): Boolean = date.before(getDayStartTime(Date()))

    /** 00:00:00.000 of the day of [date]. */
    fun getDayStartTime(date: Date): Date = Calendar.getInstance().apply {
        // Uses the default time zone, so a day's bounds follow the device's zone.
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    /** 23:59:59.999 of the day of [date]. */
    fun getDayLastTime(date: Date): Date = Date(getDayStartTime(date).time + 24 * 3600 * 1000L - 1)

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe. Uses the default
     * locale.
     */
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
