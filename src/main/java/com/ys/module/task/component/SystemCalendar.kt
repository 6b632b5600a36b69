package com.ys.module.task.component

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract.Events
import helpers.CalendarReminder
import java.util.Calendar
import timber.log.Timber

/**
 * The X5 pages' daily calendar refresh (ZmX5WebViewHelper.refreshCalendarData): events in the
 * system calendar, through the calendar provider, in the app's own calendar (CalendarReminder's).
 */
object SystemCalendar {

    /** Adds the event [title] for tomorrow 08:30, alerting 10 minutes before; returns its id, -1 when refused. */
    fun addCalendarEvent(context: Context?, title: String, description: String): Long {
        val start = Calendar.getInstance().apply {
            // Adding a day rolls over month and year. From 31 January, the event lands on 1
            // February at 08:30 local time.
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return CalendarReminder.addCalendarEvent(context, title, description, start.timeInMillis, 10)
    }

    /** Deletes the event [eventId]; returns whether one was deleted. */
    fun deleteCalendar(context: Context?, eventId: Long): Boolean {
        // Negative ids, including -1 from a refused add, return false without touching the
        // provider.
        if (context == null || eventId < 0) return false
        return try {
            // A provider exception, such as a missing calendar permission, is logged and reported
            // as false.
            context.contentResolver.delete(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null) > 0
        } catch (e: Exception) {
            Timber.tag("Calendar").e(e, "deleteCalendar")
            false
        }
    }
}
