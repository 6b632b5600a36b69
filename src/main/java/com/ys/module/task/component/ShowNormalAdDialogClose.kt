/*
 * Handles closing the normal ad dialog. The web handler named at construction gets the close type,
 * the shared dialog is dismissed if it is added, and a close event is logged for the constructor's
 * type.
 */
package com.ys.module.task.component

import helpers.Analytics

class ShowNormalAdDialogClose(
    private val webview: ZmX5WebView,
    private val closeCallBack: String,
    private val type: Int,
    private val activityId: String
) : (Int) -> Unit {

    override fun invoke(closeType: Int) {
        webview.callHandler(closeCallBack, closeType)
        if (ZmX5WebViewHelper.normalAdDialog.isAdded) ZmX5WebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        // The event is chosen by the constructor's type, not by closeType, and types outside 3 to
        // 6 log nothing.
        when (type) {
            3 -> {
                Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_close_3","null","null"))
            }
            4 -> {
                Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_close_4","null","null"))
            }
            5 -> {
                Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_close_5","null","null"))
            }
            6 -> {
                Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_close_6","null","null"))
            }
        }
    }
}
