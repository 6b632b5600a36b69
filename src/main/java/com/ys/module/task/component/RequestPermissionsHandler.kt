package com.ys.module.task.component

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zm.common.BaseActivity

object RequestPermissionsHandler : ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            if (ContextCompat.checkSelfPermission(
                    BaseActivity.activity,
                    Manifest.permission.READ_PHONE_STATE
                ) !== PackageManager.PERMISSION_GRANTED
            ) {
                // 5 is the request code the activity's permission result receives.
                ActivityCompat.requestPermissions(
                    BaseActivity.activity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    5
                )
            }
            // "1" means the check ran, not that phone-state access is held; the grant result
            // arrives later.
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
