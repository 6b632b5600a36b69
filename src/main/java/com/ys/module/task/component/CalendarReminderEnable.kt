/*
 * Registers calendar reminders and sign-in notifications, then answers the web page. It makes
 * three addReminder calls and one addCalendarNotify per index 0 to 6, plus addCalendarNotify2 for
 * index 0 only, then shows a toast, tracks an allow event and returns "1".
 */
package com.ys.module.task.component

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils

import helpers.AnalyticsTracker
import helpers.CalendarReminder

import wendu.webviewjavascriptbridge.WVJBWebView

class CalendarReminderEnable(private val rxPermissions: RxPermissions,private val callback: WVJBWebView.WVJBResponseCallback<Any>) {
    suspend fun enable() {
        CalendarReminder.addReminder(KueRouter.getContext(),"")
        CalendarReminder.addReminder(KueRouter.getContext(),"")
        CalendarReminder.addReminder(KueRouter.getContext(),"")
        for (i in 0 until 7){
            ZmX5WebViewHelper.addCalendarNotify(i)
            if (i==0)ZmX5WebViewHelper.addCalendarNotify2(i)
        }
        ToastUtils.toast("开启签到通知成功")
        AnalyticsTracker.track("user_action", listOf("null",
            "zz_task_reminderpop_allow", "null", "null"))
        // The callback runs only after every earlier step returns, so an exception above leaves
        // the page with no result.
        callback.onResult("1")
    }
}
