package helpers

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import java.util.Calendar
import java.util.TimeZone
import timber.log.Timber

/**
 * Sign-in and red-packet-rain reminders in the system calendar (the calendar provider): events
 * with an alert, in a local calendar of the app's own that is made on first use.
 */
object CalendarReminder {
    private const val ACCOUNT_NAME = "wfglds"
    private const val EVENT_MINUTES = 10L

    /** Adds an event at [startMillis] that alerts [remindMinutes] before; an equal event is not added twice. Returns its id, -1 when the provider refuses. */
    fun addCalendarEvent(context: Context?, title: String, description: String, startMillis: Long, remindMinutes: Int): Long {
        context ?: return -1
        return try {
            // Returns -1 when the app's calendar cannot be found or made.
            val calendarId = calendarId(context)
            if (calendarId < 0) return -1
            // The same calendar, title and exact start returns the existing event's id, and no
            // second reminder is added.
            findEvent(context, calendarId, title, startMillis)?.let { return it }
            val event = ContentValues().apply {
                put(Events.CALENDAR_ID, calendarId)
                put(Events.TITLE, title)
                put(Events.DESCRIPTION, description)
                put(Events.DTSTART, startMillis)
                // Each event lasts 10 minutes: 10 × 60,000 = 600,000 ms.
                put(Events.DTEND, startMillis + EVENT_MINUTES * 60_000)
                put(Events.HAS_ALARM, 1)
                // The provider refuses a timed event without a time zone.
                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val eventId = context.contentResolver.insert(Events.CONTENT_URI, event)?.let { ContentUris.parseId(it) } ?: return -1
            val reminder = ContentValues().apply {
                put(Reminders.EVENT_ID, eventId)
                put(Reminders.MINUTES, remindMinutes)
                put(Reminders.METHOD, Reminders.METHOD_ALERT)
            }
            // The reminder insert's result is not checked; the event id is returned either way.
            context.contentResolver.insert(Reminders.CONTENT_URI, reminder)
            eventId
        } catch (e: Exception) {
            Timber.tag("Calendar").e(e, "addCalendarEvent")
            -1
        }
    }

    /** The reminder named [title] for tomorrow at [hour] o'clock. */
    fun addReminder(context: Context?, title: String, hour: Int = 8): Long {
        // Tomorrow at hour:00:00.000 local time: hour 8 gives tomorrow 08:00, whatever the time is
        // now.
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // 0 minutes makes the alert fire at the event's start.
        return addCalendarEvent(context, title, "", start.timeInMillis, 0)
    }

    /** Clears the coming events named [title] before they are set anew. */
    fun prepare(context: Context?, title: String) {
        context ?: return
        try {
            // Makes the app's calendar if it does not exist yet.
            val calendarId = calendarId(context)
            // Only events starting now or later are removed; past ones stay.
            context.contentResolver.delete(
                Events.CONTENT_URI,
                "${Events.CALENDAR_ID} = ? AND ${Events.TITLE} = ? AND ${Events.DTSTART} >= ?",
                arrayOf(calendarId.toString(), title, System.currentTimeMillis().toString())
            )
        } catch (e: Exception) {
            Timber.tag("Calendar").e(e, "prepare")
        }
    }

    /**
     * Only clears events; it adds nothing.
     */
    fun show(context: Context?, title: String) = prepare(context, title)
    fun createEvent(context: Context?, title: String) = addReminder(context, title)

    private fun findEvent(context: Context, calendarId: Long, title: String, startMillis: Long): Long? =
        context.contentResolver.query(
            Events.CONTENT_URI, arrayOf(Events._ID),
            "${Events.CALENDAR_ID} = ? AND ${Events.TITLE} = ? AND ${Events.DTSTART} = ?",
            arrayOf(calendarId.toString(), title, startMillis.toString()), null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null }

    private fun calendarId(context: Context): Long {
        context.contentResolver.query(
            Calendars.CONTENT_URI, arrayOf(Calendars._ID),
            "${Calendars.ACCOUNT_NAME} = ? AND ${Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        val values = ContentValues().apply {
            put(Calendars.NAME, ACCOUNT_NAME)
            put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
            put(Calendars.CALENDAR_COLOR, Color.RED)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider lets only a sync adapter, named by account, create a calendar.
        val uri: Uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // -1 when the insert gives no uri.
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }
}
