/*
 * Runs the shared normal ad dialog's confirm-click handler when invoked.
 */
package com.ys.module.task.component

object NormalDialogDismissAction : () -> Unit {

    override fun invoke() {
        WVJBWebViewHelper.normalAdDialog.onConfirmClick()
    }
}
