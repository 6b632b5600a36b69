/*
 * Error callback for a permission request that logs a fixed message and drops the throwable.
 */
package com.ys.module.task.component

import timber.log.Timber

class RequestPermissionOnError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }
}
