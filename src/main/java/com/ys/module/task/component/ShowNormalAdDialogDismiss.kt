/*
 * Singleton action that runs the confirm handling of the shared normal ad dialog.
 */
package com.ys.module.task.component

object ShowNormalAdDialogDismiss : () -> Unit {

    override fun invoke() {
        ZmX5WebViewHelper.normalAdDialog.onConfirmClick()
    }

}
