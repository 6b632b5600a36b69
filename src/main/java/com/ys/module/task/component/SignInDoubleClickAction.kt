package com.ys.module.task.component

import com.chongdian.datareport.BigDataReportHelp
import helpers.Analytics
import kotlin.collections.da

/**
 * The type is passed straight to the double dialog; both reports fire for every type.
 */
class SignInDoubleClickAction(private val type : Int) : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.doubleDialog.onDoubleClick(type)
        Analytics.AnalyticsTracker.report("user_action", da.c("null", "zz_sign_pop_double_click", "null", "null"))
        BigDataReportHelp.reportMakeMoney("pd_c")
    }
}
