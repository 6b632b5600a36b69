/*
 * Reads the level and callback name from the shared jump JSON, loads doubled coins for that level,
 * calls the named web handler, then dismisses the jump dialog.
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel

class ShowJumpAdDialogAction(
    private val viewModel: GameViewModel,
    private val webview: ZmX5WebView,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadJumpDoubleCoin(ZmX5WebViewHelper.jumpJsonObject.getInt("level"))
        webview.callHandler(ZmX5WebViewHelper.jumpJsonObject.getString("callBack"))
        ZmX5WebViewHelper.jumpDialog.dismissAllowingStateLoss()
    }
}
