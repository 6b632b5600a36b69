/*
 * On a double click, passes the type to the shared double dialog, then logs an analytics event and
 * reports a make-money event.
 */
package com.ys.module.task.component

import com.chongdian.datareport.BigDataReportHelp

import helpers.Analytics

class SignInDoubleClick(
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.doubleDialog.onDoubleClick(type)
        Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "zz_sign_pop_double_click","null","null"))
        BigDataReportHelp.reportMakeMoney("pd_c")
    }
}
