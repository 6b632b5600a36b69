/*
 * Builds a JSON object of the platform, app version, login token and the device and user
 * identifiers held in Constants, and returns it to the page as a string. A JSONException is
 * printed and answered with "0".
 */
package com.ys.module.task.component

import com.zm.common.BaseApplication

import configs.Constants
import configs.TokenHelper

import org.json.JSONException
import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 用户设备信息
 */
object DeviceInfoHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("platform", "android")
            jsonObj.put("version", Constants.VERSION)
            // The token is looked up from the application context on each call rather than kept
            // here.
            jsonObj.put("token", TokenHelper.getToken(BaseApplication.getApp()))
            jsonObj.put("android_device_id", Constants.ANDROID_ID)
            jsonObj.put("android_imei", Constants.IMEI)
            jsonObj.put("android_uuid", Constants.UUID)
            jsonObj.put("udi", Constants.UDI)
            jsonObj.put("uid", Constants.UID)
            jsonObj.put("qid", Constants.QID)
            callback.onResult(jsonObj.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult("0")
        }

    }
}
