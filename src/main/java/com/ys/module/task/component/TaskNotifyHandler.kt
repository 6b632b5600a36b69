package com.ys.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.Analytics
import helpers.CalendarReminder
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.notification.NotificationUtils

//添加日历提醒
object TaskNotifyHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    /**
     * Asks for calendar read and write. The red-rain event is added on the IO dispatcher only when
     * both reminder and calendar channels are enabled, neither permission is revoked, and no
     * rationale is due.
     */
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {

        // Without a router context nothing happens, not even the show event tracked below.
        val ctx = KueRouter.context ?: return
        //申请日历权限
        val rxPermissions = RxPermissions(ctx)
        // Tracked on every call that has a context, whether or not permission is later granted.
        Analytics.track("user_action", listOf("null", "zz_task_reminderpop_show", "null", "null"))
        //Dangerous Permissions 危险权限
        val dangerousCalendarPermiss = arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
        )
        if (!dangerousCalendarPermiss.isEmpty()) {
            // These are the permissions not yet granted. An empty list means both are held, and
            // the checks run at once without a request.
            val wrongPermissions = dangerousCalendarPermiss
                    .filterNot {
                        rxPermissions.isGranted(it)
                    }
                    .toList()
            if (wrongPermissions.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("insertCalendar").d("requestPermission onSuccess")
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
                                // Provider work runs off the main thread, and responseCallback is
                                // answered from this IO coroutine.
                                GlobalScope.launch(Dispatchers.IO) {
                                    CalendarReminder.show(KueRouter.context, "")
                                    // The page is answered only when gameJsonObject is non-empty
                                    // and both title and note come out non-empty. Otherwise no
                                    // result is sent.
                                    if (ZmX5WebViewHelper.gameJsonObject.length() > 0) {
                                        val eventTitle = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                        val eventNote = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                        if (eventNote.isNotEmpty() && eventTitle.isNotEmpty()) {
                                            try {
                                                // "1" is sent after addCalendarRedRain returns. "0"
                                                // reports an exception thrown by it.
                                                ZmX5WebViewHelper.addCalendarRedRain(eventTitle, eventNote)
                                                responseCallback.onResult("1")
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                responseCallback.onResult("0")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Only the missing permissions are requested. Each result is emitted separately
                // before buffering.
                rxPermissions.requestEach(*wrongPermissions.toTypedArray())
                        .buffer(dangerousCalendarPermiss.size)//累积起来之后再来处理
                        .subscribeBy(onError = {
                            Timber.tag("Permissions").e("requestPermission onError")
                        }, onNext = {
                            Timber
                                    .tag("Permissions")
                                    .d("requestPermission onSuccess")
                            Timber.tag("insertCalendar").d("requestPermission onSuccess")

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
                                            GlobalScope.launch(Dispatchers.IO) {
                                                CalendarReminder.show(KueRouter.context, "")
                                                if (ZmX5WebViewHelper.gameJsonObject.length() > 0) {
                                                    val eventTitle = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                                    val eventNote = if (ZmX5WebViewHelper.gameJsonObject.has("")) ZmX5WebViewHelper.gameJsonObject.getString("") else ""
                                                    if (eventNote.isNotEmpty() && eventTitle.isNotEmpty()) {
                                                        try {
                                                            ZmX5WebViewHelper.addCalendarRedRain(eventTitle, eventNote)
                                                            responseCallback.onResult("1")
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                            responseCallback.onResult("0")
                                                        }
                                                    }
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
