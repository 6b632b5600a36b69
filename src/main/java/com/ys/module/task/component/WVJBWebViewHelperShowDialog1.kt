package com.ys.module.task.component

class WVJBWebViewHelperShowDialog1(
        private val type: Int
) : () -> Unit {

    override fun invoke() {
        WVJBWebViewHelper.exchangeDialog.performAction(type)
    }
}
