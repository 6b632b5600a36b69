/*
 * Stores the bridge payload in the shared WVJBWebViewHelper.gameJsonObject, opens the dialer for
 * its "phone" value when one is present, and answers the page with "1" either way.
 */
package com.ys.module.task.component

import android.content.Intent
import android.net.Uri
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

suspend fun handleCallPhone(rxPermissions: RxPermissions, t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
    WVJBWebViewHelper.gameJsonObject = JSONObject(t.toString())

    val phone = if (WVJBWebViewHelper.gameJsonObject.has("phone")) {
        WVJBWebViewHelper.gameJsonObject.getString("phone")
    } else {
        ""
    }
    // A missing or empty number skips the dialer, and so does a null router context.
    if (phone.isNotEmpty()) {
        val intent = Intent()
            .setAction(Intent.ACTION_DIAL)
            .setData(Uri.parse("tel:$phone"))
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        KueRouter.getContext()?.startActivity(intent)
    }
    wvjbResponseCallback.onResult("1")
}
