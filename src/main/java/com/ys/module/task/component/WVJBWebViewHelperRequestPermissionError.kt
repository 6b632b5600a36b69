/*
 * Logs a fixed error under the Permissions tag when a permission request fails, ignoring the
 * throwable.
 */
package com.ys.module.task.component

import timber.log.Timber

internal object WVJBWebViewHelperRequestPermissionError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }
}
