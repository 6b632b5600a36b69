/*
 * Grants the jump double bonus for the stored jump level, calls the page handler named in that
 * same stored object, then dismisses the jump dialog.
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel
import wendu.webviewjavascriptbridge.WVJBWebView

class JumpDoubleAction(private val viewModel: GameViewModel, private val webview: WVJBWebView) : () -> Unit {

    override fun invoke() {
        viewModel.loadJumpDoubleCoin(WVJBWebViewHelper.jumpJsonObject.getInt("level"))
        webview.callHandler(WVJBWebViewHelper.jumpJsonObject.getString("callBack"))
        WVJBWebViewHelper.jumpDialog.dismissAllowingStateLoss()

    }
}
