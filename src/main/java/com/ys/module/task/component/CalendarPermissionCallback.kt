/*
 * Handles the result list of a calendar permission request. Any denied entry logs a failure and
 * ends processing. Otherwise it rechecks the live state of both calendar permissions and two
 * calendar settings. If all of those hold and no rationale is pending, it schedules two calendar
 * reminders on the main thread.
 */
package com.ys.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.CalendarReminder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.common.NotificationUtils

/**
 * Implements a function type, so an instance can be passed wherever a (List<Permission>) -> Unit
 * callback is expected.
 */
class CalendarPermissionCallback(private val rxPermissions: RxPermissions) : (List<Permission>) -> Unit {
    override fun invoke(permissions: List<Permission>) {
        // The first non-granted entry returns from invoke, so later entries are never inspected
        // and no reminder is scheduled.
        permissions.forEach { permission ->

            //判断权限是否通过
            if (!permission.granted) {

                //判断权限请求是否被拒绝，该权限可以被重复请求
                if (permission.shouldShowRequestPermissionRationale) {

                    // Wrapping one name in a list means this loop logs exactly once.
                    listOf(permission.name).forEach { name ->
                        Timber.tag("Calendar").e("requestPermission onFailure$name")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                    return

                } else {//不允许再请求权限，（请跳转到APP设置页面进行权限开启手动授权）

                    listOf(permission.name).forEach { name ->
                        Timber.tag("Calendar").e("requestPermission onFailureWithNeverAsk$name")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                    return

                }
            }
        }
        // Reached only when every entry was granted, which includes an empty list.
        Timber.tag("Calendar").d("requestPermission onSuccess")

        // The first gate: both calendar permissions must be granted and both setting keys present
        // for BaseActivity.activity.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)
            && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)
            && NotificationUtils.hasCalendarSetting(BaseActivity.activity, NotificationUtils.calendarSettingKey())
            && NotificationUtils.hasCalendarSetting(BaseActivity.activity, NotificationUtils.calendarSettingKeyAlt())
        ) {
            // The second gate: neither permission may be revoked or flagged for rationale. Failing
            // either gate returns silently.
            if (!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)
                && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    BaseActivity.activity,
                    Manifest.permission.READ_CALENDAR
                )
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    BaseActivity.activity,
                    Manifest.permission.WRITE_CALENDAR
                )
            ) {
                // GlobalScope is not tied to any lifecycle, so these calls can outlive the caller.
                // The two calls, with 8 then 15, run one after another.
                GlobalScope.launch(Dispatchers.Main) {
                    CalendarReminder.instance.remind(KueRouter.context, "", 8)
                    CalendarReminder.instance.remind(KueRouter.context, "", 15)
                }
            }
        }
    }
}
