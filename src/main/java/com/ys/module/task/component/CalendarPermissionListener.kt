/*
 * Handles the result of a calendar permission request and, once everything is granted, schedules
 * calendar reminders and replies "1" to the web bridge callback. The first denied permission is
 * logged and ends the call; otherwise permissions and notification channels are rechecked before
 * an IO coroutine does the setup.
 */
package com.ys.module.task.component

import android.Manifest

import androidx.core.app.ActivityCompat

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils

import helpers.AnalyticsTracker
import helpers.CalendarReminder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

import utils.notification.NotificationUtils

/**
 * Used as a function value over the permission results; the callback is answered only when the
 * reminders are scheduled.
 */
class CalendarPermissionListener(
    private val rxPermissions: RxPermissions, private val wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any?>
) : (List<Permission>) -> Unit {

    override fun invoke(t: List<Permission>) {


        t.filter { !it.granted }
            .forEach {
                // A rationale flag means the user declined without choosing never-ask, so only
                // this branch records the cancel analytics event.
                if (it.shouldShowRequestPermissionRationale) {
                    listOf(it.name).forEach { content ->
                        Timber.tag("insertCalendar")
                            .e("requestPermission onFailure$content")
                        //点击取消
                        AnalyticsTracker.trackEvent(
                            "user_action", listOf("null", "zz_task_reminderpop_cancel", "null", "null")
                        )
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")

                } else {
                    listOf(it.name).forEach { content ->
                        Timber.tag("insertCalendar")
                            .e("requestPermission onFailureWithNeverAsk$content")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                }
                // Because forEach is inline, this returns from invoke itself, so only the first
                // denied permission is logged and no result is sent.
                return
            }
        Timber.tag("insertCalendar").d("requestPermission onSuccess")
        // Both calendar permissions and both notification channels must be enabled, with no
        // revocation or pending rationale; any failure returns silently.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) || !rxPermissions.isGranted(
                Manifest.permission.READ_CALENDAR
            ) || !NotificationUtils.isChannelEnabled(
                BaseActivity.activity,
                NotificationUtils.calendarChannelId()
            ) || !NotificationUtils.isChannelEnabled(
                BaseActivity.activity,
                NotificationUtils.reminderChannelId()
            ) || rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) || rxPermissions.isRevoked(
                Manifest.permission.WRITE_CALENDAR
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity, Manifest.permission.READ_CALENDAR
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity, Manifest.permission.WRITE_CALENDAR
            )
        ) {
            return
        }
        // The toast, the allow analytics event and the "1" reply are issued from this coroutine
        // after the events are created.
        GlobalScope.launch(Dispatchers.IO) {
            CalendarReminder.createEvent(
                KueRouter.getContext(),
                ""
            )
            CalendarReminder.createEvent(
                KueRouter.getContext(),
                ""
            )
            CalendarReminder.createEvent(
                KueRouter.getContext(),
                ""
            )

            (0..6).forEach {
                // Covers indices 0 through 6; the second notify call runs only for index 0, so
                // once.
                ZmX5WebViewHelper.addCalendarNotify(it)
                if (it == 0)
                    ZmX5WebViewHelper.addCalendarNotify2(it)
            }
            ToastUtils.toast("开启签到通知成功")
            AnalyticsTracker.trackEvent(
                "user_action", listOf("null", "zz_task_reminderpop_allow", "null", "null")
            )
            wvjbResponseCallback.onResult("1")
        }
    }
}
