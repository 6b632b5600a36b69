package com.ys.module.task.component

import com.zm.common.BaseApplication
import configs.Constants
import configs.TokenHelper
import org.json.JSONException
import org.json.JSONObject

object EquipmentInformationHandler : ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("platform", "android")
            jsonObject.put("version", Constants.VERSION)
            // org.json removes a key whose value is null, so a null token leaves no "token" field.
            jsonObject.put("token", TokenHelper.getToken(BaseApplication.app))
            jsonObject.put("android_device_id", Constants.ANDROID_ID)
            jsonObject.put("android_imei", Constants.IMEI)
            jsonObject.put("android_uuid", Constants.UUID)
            jsonObject.put("udi", Constants.UDI)
            jsonObject.put("uid", Constants.UID)
            jsonObject.put("qid", Constants.QID)
            // The fields are sent as one JSON string, not as an object.
            callback.onResult(jsonObject.toString())
        } catch (ex: JSONException) {
            ex.printStackTrace()
            callback.onResult("0")
        }
    }
}
