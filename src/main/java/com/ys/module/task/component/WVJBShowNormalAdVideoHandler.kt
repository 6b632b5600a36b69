package com.ys.module.task.component

import ad.AdLiveDataProvider
import ad.AdManager
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import org.json.JSONObject
import ad.repository.AdConfigManager
import wendu.webviewjavascriptbridge.WVJBWebView

class WVJBShowNormalAdVideoHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val webview: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    /**
     * Expects JSON with "callBack", the JS handler for when the video ends, and "video_pos", the
     * ad position.
     */
    override fun handler(t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // When the black-list config is set, the handler returns with no toast and no result.
            if (AdConfigManager.hasBlackConfig()) return

            val jsonObject = JSONObject(t.toString())
            val callBack = jsonObject.getString("callBack")
            val adPosition = jsonObject.getString("video_pos")
            ToastUtils.toast("正在加载视频")
            // Bound to the fragment lifecycle. A failed or null ad emission shows nothing and
            // never calls callBack.
            AdLiveDataProvider.getAdLiveData(adPosition)?.observe(fragment, Observer {
                if (it != null && it.success) {
                    AdManager.Companion.create(it,rootView)?.setOnVideoDoneListener {
                        webview.callHandler(callBack)
                    }
                }
            })
            // "1" means loading started, not that the video played.
            wvjbResponseCallback.onResult("1")
        } catch (throwable: Throwable) {
            LogUtils.tag("showNormalAdVideo").i("Throwable=${throwable.printStackTrace()}")
            wvjbResponseCallback.onResult("0")
        }
    }
}
