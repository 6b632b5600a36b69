/*
 * Performs the same reminder setup as the permission listener's granted path, but synchronously on
 * the caller's thread and with no permission or channel checks, then replies "1".
 */
package com.ys.module.task.component

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils

import helpers.AnalyticsTracker
import helpers.CalendarReminder

fun enableCalendarNotify(
    rxPermissions: RxPermissions,
    callback: ZmX5WebView.WVJBResponseCallback<Any?>
) {
    CalendarReminder.createEvent(
        KueRouter.getContext(),
        ""
    )
    CalendarReminder.createEvent(KueRouter.getContext(), "")
    CalendarReminder.createEvent(KueRouter.getContext(), "")

    (0..6).forEach {
        ZmX5WebViewHelper.addCalendarNotify(it)
        if (it == 0)
            ZmX5WebViewHelper.addCalendarNotify2(it)
    }
    ToastUtils.toast("开启签到通知成功")
    AnalyticsTracker.trackEvent(
        "user_action", listOf("null", "zz_task_reminderpop_allow", "null", "null")
    )
    callback.onResult("1")
}
