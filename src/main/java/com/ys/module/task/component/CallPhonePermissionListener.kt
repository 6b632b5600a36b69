/*
 * Handles the result of a runtime permission request for a phone call started from a web page
 * bridge. If any permission in the list is denied, it logs the denial and stops. Otherwise, it
 * continues only when CALL_PHONE is granted, its notification channel is enabled and no rationale
 * is pending. It then parses the payload on the main thread, opens the dialer for its "phone"
 * value and answers the page with "1". Each payload overwrites the shared
 * WVJBWebViewHelper.gameJsonObject.
 */
package com.ys.module.task.component

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import utils.notification.NotificationUtils
import wendu.webviewjavascriptbridge.WVJBWebView

class CallPhonePermissionListener(private val rxPermissions: RxPermissions,private val t: Any,private val wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any> ): (List<Permission>) -> Unit {
    override fun invoke(permissions: List<Permission>) {
        permissions.forEach {
            // The first denied entry ends the whole call through return, so nothing is dialed and
            // the page gets no answer; the two branches differ only in their log text.
            if (!it.granted) {
                if (it.shouldShowRequestPermissionRationale) {
                    listOf(it.name).forEach { name ->
                        Timber.tag("callPhone").e("requestPermission onFailure$name")
                    }

                    Timber.tag("Permissions").e("requestPermission onFailure")
                    return
                } else {
                    val names = listOf(it.name)
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                    return

                }
            }
        }
        // Reached only when every entry is granted, which includes an empty list.
        Timber.tag("callPhone ").d("requestPermission onSuccess")
        if (rxPermissions.isGranted(Manifest.permission.CALL_PHONE)) {
            val name = NotificationUtils.callPhoneChannelId()
            val isEnabled = NotificationUtils.isChannelEnabled(BaseActivity.activity, name)
            // All three checks must pass; otherwise nothing is dialed and the callback is never
            // answered.
            if (isEnabled && !rxPermissions.isRevoked(Manifest.permission.CALL_PHONE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.CALL_PHONE)) {
                // JSONObject throws if the text of t is not valid JSON, which ends the coroutine
                // before the answer is sent.
                GlobalScope.launch(Dispatchers.Main) {

                    //启动拨打电话
                    WVJBWebViewHelper.gameJsonObject = JSONObject(t.toString())

                    // A missing "phone" key gives an empty string, which skips the dialer but
                    // still answers "1".
                    val phone = if (WVJBWebViewHelper.gameJsonObject.has("phone")) {
                        WVJBWebViewHelper.gameJsonObject.getString("phone")
                    } else {
                        ""
                    }
                    if (phone.isNotEmpty()) {

                        val intent = Intent()
                            .setAction(Intent.ACTION_DIAL)
                            .setData(Uri.parse("tel:$phone"))
                        // NEW_TASK is required to start an activity from a context that is not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        KueRouter.getContext()?.startActivity(intent)
                    }
                    wvjbResponseCallback.onResult("1")
                }
            }
        }
    }

}
