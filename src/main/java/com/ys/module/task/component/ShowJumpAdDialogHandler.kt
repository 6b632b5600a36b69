package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel
import org.json.JSONObject

class ShowJumpAdDialogHandler(private val viewModel: Lazy<GameViewModel>):ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // The payload is stored before "level" is read. A payload without "level" still
            // replaces jumpJsonObject, but the page gets "0".
            ZmX5WebViewHelper.jumpJsonObject = JSONObject(data.toString())
            viewModel.value.loadJumpCoin(ZmX5WebViewHelper.jumpJsonObject.getInt("level"))
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
