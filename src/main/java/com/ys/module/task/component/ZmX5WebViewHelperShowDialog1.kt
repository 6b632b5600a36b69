package com.ys.module.task.component

class ZmX5WebViewHelperShowDialog1(private val type: Int) : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.exchangeDialog.performAction(type)
    }
}
