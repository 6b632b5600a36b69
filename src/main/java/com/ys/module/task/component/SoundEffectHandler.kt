package com.ys.module.task.component

import utils.RingUtils

//播放铃声
object SoundEffectHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        // Starts the ring. The page's callback is never answered.
        RingUtils.startRing()
    }
}
