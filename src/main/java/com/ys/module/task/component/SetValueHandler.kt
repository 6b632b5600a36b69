package com.ys.module.task.component

import com.zm.common.Kue
import configs.getSp
import org.json.JSONObject

object SetValueHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(t: Any?, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(t.toString())
            val sp = getSp(context = Kue.kue)
            sp.edit().apply {
                // Both key and value are required; a missing one throws and answers "0".
                putString(json.getString("key"), json.getString("value"))
                // apply() writes asynchronously, so "1" can precede the disk write.
                apply()
            }
            wvjbResponseCallback.onResult("1")
        } catch (e:Throwable) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")
        }
    }
}
