package com.ys.module.task.component

import utils.RingUtils

import wendu.webviewjavascriptbridge.WVJBWebView

// 空实现
object RegisterHandler2 : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(any: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {

    }
}

//播放铃声
object SoundEffectHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        RingUtils.startRing()
    }
}
