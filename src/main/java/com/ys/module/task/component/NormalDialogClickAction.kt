/*
 * Routes a click on the normal ad dialog by its type: types 3 and 5 run the dialog's confirm
 * handler, and type 6 passes the type to the page callback and starts sharing.
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel
import helpers.Analytics
import wendu.webviewjavascriptbridge.WVJBWebView

class NormalDialogClickAction(private val type: Int, private val activityId: String, private val webview: WVJBWebView, private val callBack: String, private val viewModel: GameViewModel?) : () -> Unit {
    override fun invoke() {
        // Each handled type reports a click event whose name joins the activity id with the type,
        // for example "abc_click_5"; any other type does nothing.
        if (type == 3 || type == 5) {
            WVJBWebViewHelper.normalAdDialog.onConfirmClick()
            when (type) {
                3 -> {
                    Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_click_3", "null", "null"))
                }
                5 -> {
                    Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_click_5", "null", "null"))
                }
            }
        } else if (type == 6) {
            //点击分享
            webview.callHandler(callBack, type)
            // The view model is optional, so with null the share QR code load is skipped but the
            // report still goes out.
            viewModel?.loadShareQrcode()
            Analytics.AnalyticsTracker.report("user_action", listOf("null", activityId + "_click_6", "null", "null"))
        }
    }
}
