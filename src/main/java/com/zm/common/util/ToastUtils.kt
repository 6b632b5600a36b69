package com.zm.common.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zm.common.BaseApplication

/** Shows a short toast from any thread. */
object ToastUtils {
    fun toast(message: CharSequence?) {
        // Posted to the main looper so that callers on any thread can toast. It shows after the
        // main thread's current work.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(BaseApplication.app, message, Toast.LENGTH_SHORT).show()
        }
    }
}
