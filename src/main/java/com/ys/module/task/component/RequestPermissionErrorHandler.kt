/*
 * Logs a failed permission request under the Permissions tag and drops the throwable.
 */
package com.ys.module.task.component

import timber.log.Timber

object RequestPermissionErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }

}
