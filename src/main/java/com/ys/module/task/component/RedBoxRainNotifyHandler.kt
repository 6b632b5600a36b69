package com.ys.module.task.component

import com.zm.common.util.ToastUtils
import helpers.CalendarReminder
import org.json.JSONObject
import utils.notification.NotificationUtils
import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.Analytics
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

//红包雨添加日历提醒
object RedBoxRainNotifyHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    /**
     * Adds a red-packet-rain calendar reminder. If both calendar permissions are already granted
     * it goes straight to the insert; otherwise it requests the missing ones and repeats the same
     * checks once the answers arrive.
     */
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {

        // Without a router context the page gets no reply at all.
        val ctx = KueRouter.context ?: return
        //申请日历权限
        val rxPermissions = RxPermissions(ctx)
        Analytics.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
        //Dangerous Permissions 危险权限
        val dangerousCalendarPermiss = arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
        )
        // The array is a fixed pair, so it is never empty and this branch always runs.
        if (!dangerousCalendarPermiss.isEmpty()) {
            // Permissions still missing; an empty list means both are already granted.
            val wrongPermissions = dangerousCalendarPermiss
                    .filterNot {
                        rxPermissions.isGranted(it)
                    }
                    .toList()
            if (wrongPermissions.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
                //如果权限都获取成功了。
                //检测系统消息权限是否开启了
                //检测日历权限
                if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
                    //检测渠道权限
                    if (NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.reminderChannelId()) &&
                            NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.calendarChannelId())) {
                        //检测Permissions是否被禁止了。
                        if (!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)) {
                            //检测Permissions被禁止后是否显示用户弹框
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)) {
                                // Reached only when every check above passes. If any fails, for
                                // example a disabled reminder or calendar channel, nothing is
                                // inserted and the page gets no reply. The insert then runs on the
                                // IO dispatcher, so replies come from that thread.
                                GlobalScope.launch(Dispatchers.IO) {
                                    // Overwrites the shared gameJsonObject, which the game ad
                                    // callbacks also read.
                                    ZmX5WebViewHelper.gameJsonObject = JSONObject(data.toString())
                                    CalendarReminder.show(KueRouter.context, "")
                                    var eventTitle = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                    val eventNote = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                    // Both fields must be present, non-empty and not the literal
                                    // text "null"; otherwise the reply is "0".
                                    if (eventTitle.isNotEmpty() && eventNote.isNotEmpty() && eventTitle != "null" && eventNote != "null") {
                                        try {
                                            // Toast, tracking and "1" follow only a successful
                                            // insert; a thrown insert answers "0".
                                            ZmX5WebViewHelper.addCalendarRedRain(eventTitle, eventNote)
                                            ToastUtils.toast("开启红包雨提醒成功")
                                            Analytics.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                                            responseCallback.onResult("1")

                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            responseCallback.onResult("0")
                                        }
                                    } else {
                                        responseCallback.onResult("0")
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Only the missing permissions are requested. buffer gathers up to
                // dangerousCalendarPermiss.size (2) results into one list so they are handled
                // together.
                rxPermissions.requestEach(*wrongPermissions.toTypedArray())
                        .buffer(dangerousCalendarPermiss.size)//累积起来之后再来处理
                        .subscribeBy(onError = {
                            Timber.tag("Permissions").e("requestPermission onError")

                        }, onNext = {
                            it.forEach { permission ->
                                if (!permission.granted) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        //拒绝权限请求
                                        listOf(permission.name).forEach {
                                            Timber
                                                    .tag("insertCalendar")
                                                    .e("requestPermission onFailure$it")
                                            // Tracked only for a plain denial, not for
                                            // never-ask-again.
                                            Analytics.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))

                                        }
                                        Timber
                                                .tag("Permissions")
                                                .e("requestPermission onFailure")
                                    } else {
                                        //拒绝权限，勾选不再询问
                                        listOf(permission.name).forEach {
                                            Timber
                                                    .tag("insertCalendar")
                                                    .e("requestPermission onFailureWithNeverAsk$it")
                                        }
                                        Timber
                                                .tag("Permissions")
                                                .e("requestPermission onFailureWithNeverAsk")
                                    }
                                    // Any denied permission ends this batch, and the page gets no
                                    // reply.
                                    return@subscribeBy
                                }
                            }
                            Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
                            //如果权限都获取成功了。
                            //检测系统消息权限是否开启了
                            //检测日历权限
                            if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
                                //检测渠道权限
                                if (NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.reminderChannelId()) &&
                                        NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.calendarChannelId())) {
                                    //检测Permissions是否被禁止了。
                                    if (!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)) {
                                        //检测Permissions被禁止后是否显示用户弹框
                                        if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)) {
                                            // Same checks and insert as the already-granted path
                                            // above; the two must stay in step.
                                            GlobalScope.launch(Dispatchers.IO) {
                                                ZmX5WebViewHelper.gameJsonObject = JSONObject(data.toString())
                                                CalendarReminder.show(KueRouter.context, "")
                                                var eventTitle = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                                val eventNote = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                                if (eventTitle.isNotEmpty() && eventNote.isNotEmpty() && eventTitle != "null" && eventNote != "null") {
                                                    try {
                                                        ZmX5WebViewHelper.addCalendarRedRain(eventTitle, eventNote)
                                                        ToastUtils.toast("开启红包雨提醒成功")
                                                        Analytics.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                                                        responseCallback.onResult("1")

                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                        responseCallback.onResult("0")
                                                    }
                                                } else {
                                                    responseCallback.onResult("0")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        })
            }
        }
    }
}
