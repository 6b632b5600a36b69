/*
 * Web bridge handler that loads the "in_task_video2" ad and observes it with a VideoAdObserver
 * tied to the fragment's lifecycle. It answers "1" once loading is started, or "0" if an exception
 * is thrown.
 */
package com.ys.module.task.component

import ad.AdManager2.AdLiveDataProvider
import ad.repository.AdConfigManager
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.ToastUtils

class VideoAdHandler(
    private val fragment: Fragment,
    val rootView: ViewGroup,
    val webview: ZmX5WebView
) :
    ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            // When hasBlackConfig() is true it returns without answering the callback.
            if (AdConfigManager.hasBlackConfig()) {
                return
            }
            ToastUtils.toast("正在加载视频")
            // A null result skips observing, but the page is still answered "1".
            AdLiveDataProvider.loadAd("in_task_video2")
                ?.observe(
                    fragment,
                    VideoAdObserver(this)
                )
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
