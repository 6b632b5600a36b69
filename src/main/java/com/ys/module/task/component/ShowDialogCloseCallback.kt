package com.ys.module.task.component

class ShowDialogCloseCallback(private val type: Int) : () -> Unit {
    override fun invoke() {
        // Passes the type given at construction to the exchange dialog's action.
        ZmX5WebViewHelper.exchangeDialog.performAction(type)
    }
}
