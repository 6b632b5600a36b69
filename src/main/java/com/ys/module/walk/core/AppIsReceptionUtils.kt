package com.ys.module.walk.core

import android.app.ActivityManager
import android.content.Context

/**
 * Whether the app is in the foreground (前台), i.e. its process is the one the user sees.
 */
object AppIsReceptionUtils {

    fun isAppForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses.orEmpty().any {
            it.processName == context.packageName
                    && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
