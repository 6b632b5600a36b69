/*
 * Logs a fixed error line for a failed permission request and drops the throwable's details.
 */
package com.ys.module.task.component

import timber.log.Timber

object PermissionErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }
}
