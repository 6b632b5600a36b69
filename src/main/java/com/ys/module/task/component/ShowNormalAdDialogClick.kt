/*
 * Handles a click on the normal ad dialog by the type fixed at construction. Types 3 and 5 confirm
 * the shared dialog. Type 6 calls the web handler and requests a share QR code. Each branch logs
 * its own click event.
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel

import helpers.Analytics

class ShowNormalAdDialogClick(
    private val type: Int,
    private val activityId: String,
    private val webview: ZmX5WebView,
    private val callBack: String,
    private val viewModel: GameViewModel?
) : () -> Unit {
    override fun invoke() {
        when {
            // Any other type matches no branch, so the click does nothing and logs nothing.
            type == 3 || type == 5 -> {
                ZmX5WebViewHelper.normalAdDialog.onConfirmClick()
                if (type == 3) {
                    Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_click_3","null","null"))
                } else {
                    Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_click_5","null","null"))
                }
            }
            type == 6 -> {
                webview.callHandler(callBack, type)
                // With a null view model the QR code request is skipped, but the handler call and
                // event still run.
                viewModel?.loadShareQrcode()
                Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_click_6","null","null"))
            }
        }
    }
}
