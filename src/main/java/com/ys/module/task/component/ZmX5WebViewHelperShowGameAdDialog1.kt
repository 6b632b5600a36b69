package com.ys.module.task.component

object ZmX5WebViewHelperShowGameAdDialog1 : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.gameAdDialog.performAction()
    }

}
