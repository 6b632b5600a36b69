package com.ys.module.task.component

import android.Manifest

import androidx.core.app.ActivityCompat

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils

import helpers.Analytics
import helpers.CalendarReminder

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import utils.permission.PermissionHelper

import wendu.webviewjavascriptbridge.WVJBWebView

// 申请日历读写权限后添加红包雨提醒
object WVJBRedBoxRainNotifyHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Needs both calendar permissions before adding the red-rain reminder. If KueRouter.context is
     * null, nothing happens and no result is sent.
     */
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        KueRouter.context?.let { context ->
            val rxPermissions = RxPermissions(context)
            Analytics.onEvent("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
            val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            if (permissions.isNotEmpty()) {
                val notGranted = ArrayList<String>()
                for (permission in permissions) {
                    if (!rxPermissions.isGranted(permission)) {
                        notGranted.add(permission)
                    }
                }
                if (notGranted.isEmpty()) {
                    Timber.tag("Permissions").d("requestPermission onSuccess")
                    onPermissionGranted(rxPermissions, data, jsCallback)
                } else {
                    // Only the missing permissions are requested. buffer() gathers the
                    // per-permission results into one list. Because requestEach completes after
                    // the last result, a shorter list still arrives as one onNext.
                    rxPermissions.requestEach(*notGranted.toTypedArray()).buffer(permissions.size)
                        .subscribeBy(
                            onError = {
                                Timber.tag("Permissions").e("requestPermission onError")
                            },
                            onNext = { results ->
                                for (permission in results) {
                                    // The first denied permission ends the flow with "0". Later
                                    // results in the batch are not examined.
                                    if (!permission.granted) {
                                        // A rationale can still be shown, so the user denied
                                        // without choosing "don't ask again". The other branch
                                        // below covers the permanently denied case.
                                        if (permission.shouldShowRequestPermissionRationale) {
                                            for (name in listOf(permission.name)) {
                                                Timber.tag("insertCalendar").e("requestPermission onFailure$name")
                                                Analytics.onEvent("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                                            }
                                            Timber.tag("Permissions").e("requestPermission onFailure")
                                            jsCallback.onResult("0")
                                            return@subscribeBy
                                        }
                                        for (name in listOf(permission.name)) {
                                            Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$name")
                                        }
                                        Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                        jsCallback.onResult("0")
                                        return@subscribeBy
                                    }
                                }
                                onPermissionGranted(rxPermissions, data, jsCallback)
                            }
                        )
                }
            }
        }
    }

    /**
     * Checks the calendar permissions again through RxPermissions, PermissionHelper and
     * ActivityCompat. If any check fails, nothing is done and jsCallback is not called.
     */
    private fun onPermissionGranted(
        rxPermissions: RxPermissions,
        data: Any?,
        jsCallback: WVJBWebView.WVJBResponseCallback<Any>
    ) {
        Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)
            && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)
            && PermissionHelper.isAllowed(BaseActivity.activity, PermissionHelper.calendarWritePermission())
            && PermissionHelper.isAllowed(BaseActivity.activity, PermissionHelper.calendarReadPermission())
            && !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)
            && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
            && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR)
            && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
        ) {
            // Runs on the main thread. It overwrites the shared WVJBWebViewHelper.gameJsonObject
            // on every call.
            GlobalScope.launch(Dispatchers.Main) {
                // An unparsable payload, including null data whose text is "null", becomes an
                // empty object. That path leads to "0" instead of an exception.
                WVJBWebViewHelper.gameJsonObject = try { JSONObject(data.toString()) } catch (e: JSONException) { JSONObject() }
                CalendarReminder.prepare(KueRouter.context, "")
                val red_rain_time: String = if (WVJBWebViewHelper.gameJsonObject.has("")) WVJBWebViewHelper.gameJsonObject.getString("") else ""
                val task_info: String = if (WVJBWebViewHelper.gameJsonObject.has("")) WVJBWebViewHelper.gameJsonObject.getString("") else ""
                // Both values must be non-empty and not the literal text "null", which org.json's
                // getString returns for a JSON null. Otherwise the page gets "0".
                if (red_rain_time.isNotEmpty() && task_info.isNotEmpty() && red_rain_time != "null" && task_info != "null") {
                    try {
                        // "1" is sent only if adding the calendar event does not throw.
                        ZmX5WebViewHelper.addCalendarRedRain(red_rain_time, task_info)
                        ToastUtils.toast("开启红包雨提醒成功")
                        Analytics.onEvent("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                        jsCallback.onResult("1")
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        jsCallback.onResult("0")
                    }
                } else {
                    jsCallback.onResult("0")
                }
            }
        }
    }
}
