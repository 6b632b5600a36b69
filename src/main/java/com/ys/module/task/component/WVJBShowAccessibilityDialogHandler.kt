package com.ys.module.task.component

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import component.AccessibilityDialog
import com.zm.common.router.KueRouter
import org.json.JSONObject
import utils.download.install.AutoInstallService
import utils.download.install.AutoInstallUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 *
 * 开启自动下载
 */
class WVJBShowAccessibilityDialogHandler(val fragment: Fragment, val webview:WVJBWebView)
    : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Expects JSON with an "id". A missing id makes getString throw out of this handler, because
     * nothing here catches it.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val context = KueRouter.getContext()
        if (context != null) {
            val jsonObj = JSONObject(data.toString())
            val id = jsonObj.getString("id")

            // If the accessibility service is already on, the page is told immediately and no
            // dialog is shown.
            if (AutoInstallUtils.isServiceEnabled(AutoInstallService::class.java, context)) {
                webview.callHandler("openAutoDownloadSuccess", id)
            } else {
                AccessibilityDialog.newInstance().apply {
                    setGiftName(id)
                    setIDialogListener(object : AccessibilityDialog.IDialogListener {
                        override fun onConfirm() {
                            AutoInstallUtils.openAutoSetting(context)
                        }
                    })
                    // With no FragmentManager the dialog is skipped, but the resume observer below
                    // is still registered.
                    fragment.fragmentManager?.let { show(it, "accessibilityDialog") }
                }
                // Each call adds its own observer. It re-checks the service on every resume until
                // it is enabled and id is non-empty.
                fragment.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
                    fun onResume(source: LifecycleOwner?) {
                        //回到页面时若服务已开启则通知网页
                        if (AutoInstallUtils.isServiceEnabled(AutoInstallService::class.java, context) && !TextUtils.isEmpty(id)) {
                            webview.callHandler("openAutoDownloadSuccess",id)
                            // Removes itself so the page is notified only once per call.
                            fragment.lifecycle.removeObserver(this)
                        }
                    }
                })
            }
            // "1" means the request was handled, not that the service is now enabled.
            callback.onResult("1")
        } else {
            callback.onResult("0")
        }
    }
}
