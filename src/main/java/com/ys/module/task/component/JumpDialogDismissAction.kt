/*
 * Runs the shared jump dialog's confirm-click handler when invoked.
 */
package com.ys.module.task.component

object JumpDialogDismissAction : () -> Unit {

    override fun invoke() {
        WVJBWebViewHelper.jumpDialog.onConfirmClick()
    }
}
