package com.ys.module.task.component

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zm.common.router.KueRouter
import component.AccessibilityDialog
import org.json.JSONObject
import utils.download.install.AutoInstallService
import utils.download.install.InstallHelper

/**
 * 任务安装
 */
class InstallTaskHandler(private val fragment: Fragment, private val webview: ZmX5WebView) : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {

        val context = KueRouter.context ?: let {
            callback.onResult("0")
            return
        }

        val json = JSONObject(params.toString())
        val id = json.getString("id")

        if (!InstallHelper.instance.isRunning(AutoInstallService::class.java, context)) {
            val dialog: AccessibilityDialog = AccessibilityDialog.newInstance()
            dialog.setGiftName(id)
            dialog.setIDialogListener(object : AccessibilityDialog.IDialogListener {
                override fun onConfirm() {
                    InstallHelper.instance.openAccessibilitySettings(context)
                }
            })
            val fragmentManager = fragment.fragmentManager
            fragmentManager?.let {
                dialog.show(fragmentManager, "accessibilityDialog")
            }
            fragment.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume(source: LifecycleOwner?) {
                    if (InstallHelper.instance.isRunning(AutoInstallService::class.java, context)) {
                        if (!TextUtils.isEmpty(id)) {
                            webview.callHandler("openAutoDownloadSuccess", id)
                        }
                        fragment.lifecycle.removeObserver(this)
                    }
                }
            })
        } else {
            webview.callHandler("openAutoDownloadSuccess", id)
        }

        callback.onResult("1")
    }
}
