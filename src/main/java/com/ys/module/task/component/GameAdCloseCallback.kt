package com.ys.module.task.component

/**
 * Close callback for the game ad dialog; delegates to performAction.
 */
object GameAdCloseCallback : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.gameAdDialog.performAction()
    }

}
