package com.ys.module.task.component

import android.Manifest
import android.annotation.SuppressLint
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.notification.NotificationUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 呼叫电话权限
 */
object WVJBCallPhoneHandler : WVJBWebView.WVJBHandler<Any, Any> {

    @SuppressLint("CheckResult")
    private fun requestPermission(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {

        // With no router context, no permission is requested and no answer is sent.
        val context = KueRouter.getContext() ?: return
        val rxPermission = RxPermissions(context)
        val permissions = arrayOf(
                Manifest.permission.CALL_PHONE
        )

        if (permissions.isEmpty()) {
            return
        }

        //过滤调已经申请过的权限
        val rxPermissions = permissions.filter {
            !rxPermission.isGranted(it)
        }

        if (rxPermissions.isEmpty()) {
            Timber.tag("Permissions").d("requestPermission onSuccess")
            Timber.tag("callPhone ").d("requestPermission onSuccess")
            // Besides the grant, the call-phone channel must be enabled and no rationale due.
            // Otherwise nothing happens and no answer is sent.
            if (rxPermission.isGranted(Manifest.permission.CALL_PHONE)
                    && NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.callPhoneChannelId())
                    && !rxPermission.isRevoked(Manifest.permission.CALL_PHONE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.CALL_PHONE)
            ) {
                GlobalScope.launch(Dispatchers.Main) {
                    // A null payload reaches handleCallPhone as the text "null".
                    handleCallPhone(rxPermission, data.toString(), callback)
                }
            }
        } else {
            val perStr = rxPermissions.toTypedArray()

            rxPermission
                    .requestEach(*perStr)
                    .buffer(permissions.size)
                    .subscribeBy(
                            onNext = CallPhonePermissionListener(rxPermission, data.toString(), callback),
                            onError = RequestPermissionErrorHandler
                    )
        }
    }

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        requestPermission(data, callback)
    }
}
