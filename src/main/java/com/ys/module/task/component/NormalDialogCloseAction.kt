/*
 * Closes the normal ad dialog by passing the received value to the page's close handler,
 * dismissing the dialog if it is attached, and reporting a close event for types 3 to 6.
 */
package com.ys.module.task.component

import helpers.Analytics
import wendu.webviewjavascriptbridge.WVJBWebView

class NormalDialogCloseAction(private val webview: WVJBWebView, private val closeCallBack: String, private val type: Int, private val activityId: String) : (Int) -> Unit {
    override fun invoke(value: Int) {
        webview.callHandler(closeCallBack, value)
        // The page is notified before this check, so the close callback fires even when the dialog
        // is already detached.
        if (WVJBWebViewHelper.normalAdDialog.isAdded) {
            WVJBWebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }
        // Any type outside 3 to 6 closes without an analytics report.
        when (type) {
            3 -> {
                Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_close_3", "null", "null"))
            }
            4 -> {
                Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_close_4", "null", "null"))
            }
            5 -> {
                Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_close_5", "null", "null"))
            }
            6 -> {
                Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_close_6", "null", "null"))
            }
        }
    }

}
