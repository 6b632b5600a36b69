package utils.notification

import android.app.AppOpsManager
import android.content.Context

/**
 * App-op checks behind the bridge's permission flows: some ROMs block calendar writes or dialling
 * through the app's ops even when the runtime permission is granted. The pages' handlers ask for
 * the same checks under several names.
 */
object NotificationUtils {
    fun calendarReadOp(): String = AppOpsManager.OPSTR_READ_CALENDAR
    fun calendarWriteOp(): String = AppOpsManager.OPSTR_WRITE_CALENDAR
    fun callPhoneOp(): String = AppOpsManager.OPSTR_CALL_PHONE

    /** True unless the app's op is refused (ignored or errored) for this app. */
    fun isOpAllowed(context: Context, op: String): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(op, context.applicationInfo.uid, context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT
    }

    fun reminderChannelId() = calendarWriteOp()
    fun calendarChannelId() = calendarReadOp()
    fun callPhoneChannelId() = callPhoneOp()
    fun isChannelEnabled(context: Context, op: String) = isOpAllowed(context, op)
}

fun channelCalendarId() = NotificationUtils.calendarWriteOp()
fun channelRedRainId() = NotificationUtils.calendarReadOp()
fun isChannelEnabled(context: Context, op: String) = NotificationUtils.isOpAllowed(context, op)
