package com.ys.module.task.component

/**
 * Closing the jump ad is handled like a confirm click.
 */
object JumpAdCloseCallback : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.onConfirmClick()
    }
}
