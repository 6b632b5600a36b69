package com.ys.module.task.component

import ad.AdManager
import ad.AdManager2
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.ToastUtils
import org.json.JSONObject

/**
 * Plays the video ad at the page-given "video_pos". When it finishes, calls the page handler named
 * in "callBack".
 */
class ShowNormalAdVideoHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val webview: ZmX5WebView
) : ZmX5WebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            // When the black config is present the handler answers "0" before parsing.
            if (AdConfigManager.hasBlackConfig()) {
                callback.onResult("0")
                return
            }
            val jsonObject = JSONObject(data.toString())
            // Both "callBack" and "video_pos" are required. A missing one throws and answers "0"
            // before any toast or load.
            val callBack = jsonObject.getString("callBack")
            val videoPos = jsonObject.getString("video_pos")
            ToastUtils.toast("正在加载视频")
            val liveData = AdManager2.AdLiveDataProvider.getLiveData(videoPos)
            // The observer follows the fragment's lifecycle until an ad is shown, then leaves the
            // LiveData for this video_pos.
            liveData?.observe(fragment, Observer<AdInfo> { adInfo: AdInfo? ->
                if (adInfo != null && adInfo.success) {
                    liveData.removeObservers(fragment)
                    AdManager.createAdDisplay(adInfo, rootView)
                        ?.setOnFinished {
                            // The handler name comes from the page payload and is called only
                            // after the ad finishes.
                            webview.callHandler(callBack)
                        }
                }
            })

            // "1" is sent once the observer is attached, before any ad loads. "0" is sent only
            // when parsing or setup throws.
            callback.onResult("1")//成功和失败的返回,1代表成功,0代表失败
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
