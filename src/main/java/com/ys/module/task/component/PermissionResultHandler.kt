/*
 * Takes the result list of a calendar-permission request and answers the web page through the
 * bridge callback. The first denied permission ends processing with "0". It is logged either as a
 * plain refusal with a cancel analytics event, or as never-ask. If nothing is denied, it re-checks
 * both calendar permissions and both notification channels, then launches addReminder, which
 * registers the reminders and answers "1".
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

import wendu.webviewjavascriptbridge.WVJBWebView

class PermissionResultHandler(private val rxPermissions: RxPermissions,private val callback: WVJBWebView.WVJBResponseCallback<Any>) : (List<Permission>) -> Unit {
    /**
     * The loop stops at the first denied entry; granted entries before it are passed over.
     */
    override fun invoke(permission: List<Permission>) {
        // 以第一个未授权的权限为准：可再次询问时按拒绝处理，否则按拒绝并不再询问处理
        for (e in permission) {
            if (!e.granted) {
                // True means the user refused but can still be asked again; only this branch
                // tracks the cancel event.
                if (e.shouldShowRequestPermissionRationale) {
                    //拒绝授权但没有点不再询问
                    listOf(e.name).forEach {
                        Timber.tag("insertCalendar").e("requestPermission onFailure$it")
                        AnalyticsTracker.track("user_action", listOf("null",
                            "zz_task_reminderpop_cancel", "null", "null"))
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                    callback.onResult("0")
                    return
                }
                listOf(e.name).forEach {
                    Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$it")
                }
                Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                callback.onResult("0")
                return
            }
        }
        Timber.tag("insertCalendar").d("requestPermission onSuccess")
        // Re-reads the current state instead of trusting the list: both calendar permissions
        // through RxPermissions and both notification channels through BaseActivity.activity must
        // be enabled.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)
            && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)
            && NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.reminderChannelId())
            && NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.calendarChannelId())
        ) {
            // Reminders are added only when neither calendar permission is revoked by policy and
            // the system would not show a rationale for either.
            if (!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)
                && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.READ_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.WRITE_CALENDAR)) {
                // 被授予了权限（运行时）
                addReminder()
            }
        }

    }

    /**
     * Does the same steps as CalendarReminderEnable.enable, but wraps them in its own coroutine
     * because invoke is not suspending.
     */
    private fun addReminder() {
        // Runs on the main thread, so the toast and the bridge callback happen there; the
        // GlobalScope job is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            CalendarReminder.addReminder(KueRouter.getContext(), "")
            CalendarReminder.addReminder(KueRouter.getContext(), "")
            CalendarReminder.addReminder(KueRouter.getContext(), "")
            for (i in 0 until 7) {
                ZmX5WebViewHelper.addCalendarNotify(i)
                if (i == 0) ZmX5WebViewHelper.addCalendarNotify2(i)
            }
            ToastUtils.toast("开启签到通知成功")
            AnalyticsTracker.track("user_action", listOf("null",
                "zz_task_reminderpop_allow", "null", "null"))
            callback.onResult("1")
        }
    }
}
