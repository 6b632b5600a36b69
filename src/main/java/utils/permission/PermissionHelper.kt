package utils.permission

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import utils.notification.NotificationUtils

/** Whether a permission really works: granted at run time and not refused by its app-op. */
object PermissionHelper {
    fun calendarWritePermission() = Manifest.permission.WRITE_CALENDAR
    fun calendarReadPermission() = Manifest.permission.READ_CALENDAR

    fun isAllowed(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED &&
            (AppOpsManager.permissionToOp(permission)?.let { NotificationUtils.isOpAllowed(context, it) } ?: true)
}
