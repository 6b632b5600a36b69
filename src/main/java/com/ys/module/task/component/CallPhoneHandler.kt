package com.ys.module.task.component

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import utils.notification.NotificationUtils

/**
 * 申请拨号权限后拨打网页传入的电话号码
 */
object CallPhoneHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {

    /**
     * The subscription returned by subscribeBy is not kept, so the CheckResult lint is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        // With no context nothing runs and the callback gets no result.
        KueRouter.context?.let {
            // One RxPermissions on the current context serves both the check and the request.
            with(RxPermissions(it)) {
                val permissions = arrayOf(Manifest.permission.CALL_PHONE)
                // Only the permissions not yet granted are requested. When the list is empty, the
                // request is skipped.
                val deniedPermissions = permissions.filter { permission -> !isGranted(permission) }
                if (deniedPermissions.isEmpty()) {
                    Timber.tag("Permissions").d("requestPermission onSuccess")
                    Timber.tag("callPhone ").d("requestPermission onSuccess")
                    // Dialing also needs the app notification channel enabled and no pending
                    // rationale. If any check fails, nothing runs and no result is sent.
                    if (isGranted(Manifest.permission.CALL_PHONE) &&
                        NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.callPhoneChannelId()) &&
                        !isRevoked(Manifest.permission.CALL_PHONE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            Manifest.permission.CALL_PHONE
                        )
                    ) {
                        // On the main thread, where the dialer is started and the result is sent.
                        GlobalScope.launch(Dispatchers.Main) {
                            // The parsed payload is kept in shared ZmX5WebViewHelper state. A
                            // missing or empty "phone" skips dialing but still reports "1".
                            ZmX5WebViewHelper.gameJsonObject = try { JSONObject(data.toString()) } catch (e: JSONException) { JSONObject() }
                            // getString also turns a number into text, so {"phone":123} dials
                            // "123".
                            val phone = if (ZmX5WebViewHelper.gameJsonObject.has("phone")) ZmX5WebViewHelper.gameJsonObject.getString("phone") else ""
                            if (phone.isNotEmpty()) {

                                // Read again here, since the context may have changed or gone by
                                // the time this runs.
                                KueRouter.context?.let {
                                    it.startActivity(
                                        Intent().setAction(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phone")).apply {
                                            // Needed when the context is not an Activity.
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        }
                                    )
                                }
                            }
                            // Sent whether or not a number was dialed.
                            callback.onResult("1")
                        }
                    }
                } else {
                    // buffer(permissions.size) gathers every result into one list, so onNext runs
                    // once. With CALL_PHONE alone the list holds one entry.
                    requestEach(*deniedPermissions.toTypedArray())
                        .buffer(permissions.size)
                        .subscribeBy(
                            onError = {
                                Timber.tag("Permissions").e("requestPermission onError")
                            },
                            onNext = permissionResult@{ permissionList ->
                                for (permission in permissionList) {
                                    // The first denial ends processing with no result sent. A
                                    // rationale case is logged apart from "never ask again".
                                    if (!permission.granted) {
                                        // A rationale means the user denied the permission but may
                                        // still be asked again.
                                        if (permission.shouldShowRequestPermissionRationale) {
                                            for (str in listOf(permission.name)) {
                                                Timber.tag("callPhone").e("requestPermission onFailure$str")
                                            }
                                            Timber.tag("Permissions").e("requestPermission onFailure")
                                            return@permissionResult
                                        }
                                        listOf(permission.name)
                                        // Denied with no rationale means the user chose not to be
                                        // asked again.
                                        Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                        return@permissionResult
                                    }
                                }
                                // After the grant, the same checks as the already-granted path run
                                // again before dialing.
                                Timber.tag("callPhone ").d("requestPermission onSuccess")
                                if (isGranted(Manifest.permission.CALL_PHONE) &&
                                    NotificationUtils.isChannelEnabled(BaseActivity.activity, NotificationUtils.callPhoneChannelId()) &&
                                    !isRevoked(Manifest.permission.CALL_PHONE) &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(
                                        BaseActivity.activity,
                                        Manifest.permission.CALL_PHONE
                                    )
                                ) {
                                    // From here on this matches the already-granted branch: the
                                    // same parsing, the same dial and the same "1".
                                    GlobalScope.launch(Dispatchers.Main) {
                                        // Overwrites the shared payload left by any earlier call.
                                        ZmX5WebViewHelper.gameJsonObject = try { JSONObject(data.toString()) } catch (e: JSONException) { JSONObject() }
                                        val phone = if (ZmX5WebViewHelper.gameJsonObject.has("phone")) ZmX5WebViewHelper.gameJsonObject.getString("phone") else ""
                                        if (phone.isNotEmpty()) {

                                            KueRouter.context?.let {
                                                it.startActivity(
                                                    Intent().setAction(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phone")).apply {
                                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                    }
                                                )
                                            }
                                        }
                                        callback.onResult("1")
                                    }
                                }
                            }
                        )
                }
            }
        }
    }
}
