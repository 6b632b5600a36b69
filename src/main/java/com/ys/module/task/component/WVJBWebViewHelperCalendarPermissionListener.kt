/*
 * Handles the per-permission results of an RxPermissions calendar request. Any denial is logged,
 * split by whether the user can still be asked or chose never to be asked. When every entry is
 * granted, it rechecks runtime permissions, app-op allowances and rationale flags for reading and
 * writing the calendar, and only then adds two calendar reminders on a background coroutine. The
 * held RxPermissions instance serves those rechecks, and BaseActivity supplies the current
 * activity.
 */
package com.ys.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.CalendarReminder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.notification.NotificationUtils

internal class WVJBWebViewHelperCalendarPermissionListener(private val rxPermissions: RxPermissions) :
    (List<Permission>) -> Unit {
    override fun invoke(perList: List<Permission>) {
        for (permission in perList) {
            // The first denied entry ends the whole call through the return below, so reminders
            // are considered only when every entry in the list is granted.
            if (!permission.granted) {
                // 用户没有允许该权限，当用户勾选了不再询问的时候shouldShowRequestPermissionRationale返回false,没有勾选的时候，返回true
                if (permission.shouldShowRequestPermissionRationale) {
                    for (s in listOf(permission.name)) {
                        Timber.tag("Calendar").e("requestPermission onFailure$s")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                } else {
                    // 用户拒绝了该权限并且用户选中了不再询问
                    for (s in listOf(permission.name)) {
                        Timber.tag("Calendar").e("requestPermission onFailureWithNeverAsk$s")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                }
                return
            }
        }
        Timber.tag("Calendar").d("requestPermission onSuccess")
        // Beyond the list result, all eight checks must pass: both calendar permissions granted
        // and not revoked, both calendar app ops allowed, and no pending rationale for either.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(
                Manifest.permission.READ_CALENDAR
            )
            && NotificationUtils.isOpAllowed(BaseActivity.activity, NotificationUtils.calendarReadOp()) && NotificationUtils.isOpAllowed(BaseActivity.activity,
                NotificationUtils.calendarWriteOp()
            )
            && !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) && !rxPermissions.isRevoked(
                Manifest.permission.WRITE_CALENDAR
            )
            && !ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity, Manifest.permission.READ_CALENDAR
            )
            && !ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity, Manifest.permission.WRITE_CALENDAR
            )
        ) {
            // The reminder writes run on the IO dispatcher in GlobalScope, so they are not bound
            // to the activity; the two calls run in order and differ only in their numeric
            // argument.
            GlobalScope.launch(Dispatchers.IO) {
                CalendarReminder.addReminder(KueRouter.context, "", 8)
                CalendarReminder.addReminder(KueRouter.context, "", 15)
            }
        }
    }
}
