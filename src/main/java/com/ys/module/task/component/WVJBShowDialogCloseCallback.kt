package com.ys.module.task.component

class WVJBShowDialogCloseCallback(
        private val type: Int
) : () -> Unit {

    /**
     * Passes the type given at construction unchanged to the shared exchange dialog.
     */
    override fun invoke() {
        WVJBWebViewHelper.exchangeDialog.performAction(type)
    }
}
