/*
 * Handles a tap on the sign-in double button by passing the stored type to the double dialog, then
 * recording the click with both reporters.
 */
package com.ys.module.task.component

import com.chongdian.datareport.BigDataReportHelp
import helpers.Analytics

class SignInDoubleClickAction(private val type : Int) : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.doubleDialog.onDoubleClick(type)
        Analytics.AnalyticsTracker.report("user_action", listOf("null", "zz_sign_pop_double_click", "null", "null"))
        BigDataReportHelp.reportMakeMoney("pd_c")
    }
}
