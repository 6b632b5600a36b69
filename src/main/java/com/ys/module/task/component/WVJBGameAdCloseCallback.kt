package com.ys.module.task.component

object WVJBGameAdCloseCallback : () -> Unit {

    /**
     * Acts on whatever gameAdDialog WVJBWebViewHelper holds when the close fires.
     */
    override fun invoke() {
        WVJBWebViewHelper.gameAdDialog.performAction()
    }
}
