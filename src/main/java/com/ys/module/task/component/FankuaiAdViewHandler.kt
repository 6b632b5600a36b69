package com.ys.module.task.component

import com.ys.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

//回调给给前端，JS会调用这个方法
object FankuaiAdViewHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(t: Any?, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
        // Runs in a global coroutine; without a level key the page gets no reply.
        GlobalScope.launch {
            JSONObject(t!!.toString()).run {
                if (has("level")) {
                    val level = getInt("level")
                    GameRepository.fankuaiAdView(level).run {
                        wvjbResponseCallback.onResult(this)
                    }
                }
            }
        }
    }

}
