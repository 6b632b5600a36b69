/*
 * Home-screen widget helpers, whose provider component name is the package name plus
 * .component.WidgetProvider. One asks the launcher to pin a new widget; the other checks whether
 * any instances are already placed.
 */
package com.zm.common.util

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat

object WidgetProviderUtils {

    fun setWidgetToHome(context: Context): Boolean {
        try {
            // Pinning needs API 26 and a launcher that supports pin requests; otherwise, or if
            // anything throws, the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mAppWidgetManager = context.getSystemService(AppWidgetManager::class.java)!!
                val myProvider = ComponentName(context.packageName, "${context.packageName}.component.WidgetProvider")

                if (mAppWidgetManager.isRequestPinAppWidgetSupported) {
                    // Null extras and callback mean the app gets no notice when the user confirms;
                    // true only means the request was accepted by the system, not that a widget
                    // was added.
                    return mAppWidgetManager.requestPinAppWidget(myProvider, null, null);
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Uses the given manager or looks one up; true when at least one widget id is bound to the
     * provider. A null context returns false.
     */
    fun checkHasWidgetProvider(context: Context?,mAppWidgetManager: AppWidgetManager? = null): Boolean {
        val packageName = context?.packageName
        if (packageName == null) return false
        val myProviderClass = "$packageName.component.WidgetProvider"
        return if (mAppWidgetManager != null) {
            val ids = mAppWidgetManager.getAppWidgetIds(ComponentName(context!!.packageName, myProviderClass))
            (ids?.size ?: 0) > 0
        } else {
            val componentProvider = ContextCompat.getSystemService(context!!, AppWidgetManager::class.java);
            var boundComponentWidgets = componentProvider?.getAppWidgetIds(ComponentName(context.packageName, myProviderClass))
            if ((boundComponentWidgets?.size ?: 0) > 0) {
                true
            } else {
                false
            }
        }
    }
}
