package com.ys.module.task.component

object ZmX5WebViewHelperShowJumpAdDialog1 : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.onConfirmClick()
    }
}
