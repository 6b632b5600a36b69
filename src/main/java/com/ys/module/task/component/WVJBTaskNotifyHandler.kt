package com.ys.module.task.component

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

import utils.permission.PermissionHelper

import wendu.webviewjavascriptbridge.WVJBWebView

// 申请日历读写权限，全部通过后回调
object WVJBTaskNotifyHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Requests both calendar permissions and only then enables the reminder. If KueRouter.context
     * is null, nothing happens and no result is sent.
     */
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        KueRouter.context?.let { context ->
            val rxPermissions = RxPermissions(context)
            Analytics.onEvent("user_action", listOf("null", "zz_task_reminderpop_show", "null", "null"))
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
                    onPermissionGranted(rxPermissions, jsCallback)
                } else {
                    // Only the missing permissions are requested. buffer() delivers their results
                    // together as one list to PermissionResultHandler.
                    rxPermissions.requestEach(*notGranted.toTypedArray()).buffer(permissions.size)
                        .subscribeBy(
                            onError = {
                                Timber.tag("Permissions").e("requestPermission onError")
                            },
                            onNext = PermissionResultHandler(rxPermissions, jsCallback)
                        )
                }
            }
        }
    }

    /**
     * All eight permission checks must pass. Otherwise nothing is done and jsCallback is not
     * called from here.
     */
    private fun onPermissionGranted(
        rxPermissions: RxPermissions,
        jsCallback: WVJBWebView.WVJBResponseCallback<Any>
    ) {
        Timber.tag("insertCalendar").d("requestPermission onSuccess")
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)
            && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)
            && PermissionHelper.isAllowed(BaseActivity.activity, PermissionHelper.calendarWritePermission())
            && PermissionHelper.isAllowed(BaseActivity.activity, PermissionHelper.calendarReadPermission())
            && !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)
            && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
            && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR)
            && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
        ) {
            // Enabling runs on the main thread in GlobalScope, so it is not cancelled with any
            // screen.
            GlobalScope.launch(Dispatchers.Main) {
                CalendarReminderEnable(rxPermissions, jsCallback).enable()
            }
        }
    }
}
