package com.ys.module.task.component

import com.ys.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object WVJBFankuaiWinHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Runs on the default dispatcher. callback gets the repository result from there, and only
        // when "level" is present.
        GlobalScope.launch {
            val json = JSONObject(data.toString())
            if (json.has("level")) {
                val level = json.getInt("level")
                val result = GameRepository.fankuaiWin(level)
                callback.onResult(result)
            }
        }
    }
}
