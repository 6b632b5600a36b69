package com.ys.module.task.component

import android.webkit.ValueCallback

/**
 * For callers that need a ValueCallback<Boolean> but ignore the result.
 */
object NoOpValueCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
    }
}
