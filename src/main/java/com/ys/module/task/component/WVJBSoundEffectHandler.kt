package com.ys.module.task.component

import utils.RingUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 播放任务音频
 */
object WVJBSoundEffectHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Ignores data and never answers the page.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        RingUtils.startRing()
    }

}
