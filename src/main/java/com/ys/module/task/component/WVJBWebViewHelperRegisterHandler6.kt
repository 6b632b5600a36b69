package com.ys.module.task.component

import android.webkit.ValueCallback

object WVJBWebViewHelperRegisterHandler6 : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
    }
}
