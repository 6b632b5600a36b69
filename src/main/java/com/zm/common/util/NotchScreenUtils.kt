/*
 * Detects whether the screen has a cutout and how tall it is, and whether a navigation bar exists
 * and how tall it is, as one process-wide singleton. Detection tries the platform DisplayCutout
 * API first (API 28+, read from the current activity's decor view insets), then vendor probes.
 * These probes load hidden classes or system properties by reflection, or query a package-manager
 * feature flag. The probes catch reflection failures and fall back to false or 0. The cutout path
 * needs BaseActivity.getActivity() to have an attached window; until then its inset reads as
 * absent and the vendor probes decide.
 */
package com.zm.common.util

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.DisplayCutout
import android.view.ViewConfiguration
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import java.lang.reflect.InvocationTargetException

object NotchScreenUtils {

    /**
     * 是否为刘海屏
     */
    fun hasNotchScreen(): Boolean {
        // The || short-circuits, so the first probe that returns true ends the check; here the
        // platform cutout check runs after two vendor probes, while getNotchSize tries it first.
        return hasNotchInScreenAtHW() || hasNotchAtOPPO() || hasNotchAtVIVO() || hasNotchAtAndroidP()
                || hasNotchInScreenAtXiaoMi()
    }

    fun getNotchSize(): Int {//返回刘海屏高度
        val notchSizeAtAndroidP = getNotchSizeAtAndroidP()
        // A positive safe top inset from the platform wins. A 0 means no cutout or an API below
        // 28, and only then are the vendor probes tried in order, taking the size from the first
        // that reports a notch, else 0.
        if (notchSizeAtAndroidP > 0) {
            return notchSizeAtAndroidP
        }
        if (hasNotchInScreenAtXiaoMi()) {
            return getNotchSizeAtXiaoMi()//小米
        }
        if (hasNotchInScreenAtHW()) {
            return getNotchSizeAtHW()//HW
        }
        if (hasNotchAtOPPO()) {
            return getNotchSizeAtOPPO()//OPPO
        }
        if (hasNotchAtVIVO()) {
            return getNotchSizeAtVIVO()//VIVO
        }
        return 0
    }

    private fun getNotchSizeAtXiaoMi(): Int {
        var result = 0
        // getIdentifier returns 0 for an unknown resource name, so the > 0 checks pick the notch
        // dimension, then the status bar height if it is missing, and 0 if neither exists or the
        // app is null.
        val resourceId = BaseApplication.app?.resources?.getIdentifier("notch_height", "dimen", "android")
        if ((resourceId ?: 0) > 0) {
            result = BaseApplication.app?.resources?.getDimensionPixelSize(resourceId ?: 0) ?: 0
        } else {
            val statusBarResourceId = BaseApplication.app?.resources?.getIdentifier("status_bar_height", "dimen", "android")
            if ((statusBarResourceId ?: 0) > 0) {
                result = BaseApplication.app?.resources?.getDimensionPixelSize(statusBarResourceId ?: 0) ?: 0
            }
        }
        return result
    }

    private fun isXiaomi(): Boolean {
        return "Xiaomi" == Build.MANUFACTURER
    }

    private fun hasNotchInScreenAtXiaoMi(): Boolean {
        return getSystemIntAtXiaoMi("ro.miui.notch", BaseApplication.app?.applicationContext) == 1
    }

    /**
     * Reads an integer system property through the hidden SystemProperties.getInt with a default
     * of 0, only on a matching manufacturer; the listed reflection failures leave the result at 0.
     */
    private fun getSystemIntAtXiaoMi(key: String, context: Context?): Int {
        var result = 0
        if (isXiaomi()) {
            try {
                val systemProperties = context?.classLoader?.loadClass("android.os.SystemProperties")
                val getInt = systemProperties?.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                // getInt is static, so the Class object passed as receiver is ignored.
                result = getInt?.invoke(systemProperties, key, 0) as Int
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
        return result
    }


    private fun getNotchSizeAtVIVO(): Int {
        return ScreenUtils.dpToPx(32f).toInt()
    }

    /**
     * Calls a hidden static feature query by reflection; any Throwable, including a missing class
     * or a null result failing the Boolean cast, yields false.
     */
    fun hasNotchAtVIVO(): Boolean {
        return try {
            val ftFeature = BaseApplication.app?.classLoader?.loadClass("android.util.FtFeature")
            val method = ftFeature?.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            method?.invoke(ftFeature, 0x00000020) as Boolean
        } catch (e: Throwable) {
            false
        }
    }

    private fun getNotchSizeAtOPPO(): Int {
        return 80
    }

    private fun hasNotchAtOPPO(): Boolean {
        // The elvis covers a null app, giving false.
        return BaseApplication.app?.packageManager?.hasSystemFeature("com.oppo.feature.screen.heteromorphism") ?: false
    }

    private fun getNotchSizeAtHW(): Int {
        return try {
            val hwNotchSizeUtil = BaseApplication.app?.classLoader?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method = hwNotchSizeUtil?.getMethod("getNotchSize")
            val result = method?.invoke(hwNotchSizeUtil) as IntArray
            if (result.size == 2) {
                result[2]
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }

    /**
     * As in the other reflection probes, any Throwable, including the class being absent on other
     * devices, maps to false.
     */
    private fun hasNotchInScreenAtHW(): Boolean {
        return try {
            val hwNotchSizeUtil = BaseApplication.app?.classLoader?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method = hwNotchSizeUtil?.getMethod("hasNotchInScreen")
            method?.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: Throwable) {
            false
        }
    }

    private fun hasNotchAtAndroidP(): Boolean {
        return getDisplayCutout() != null
    }

    /**
     * Null on API below 28, with no current activity, before the decor view is attached
     * (rootWindowInsets is null then), or on any exception.
     */
    private fun getDisplayCutout(): DisplayCutout? {
        var mDisplayCutout: DisplayCutout? = null
        try {
            val window = BaseActivity.getActivity()?.window
            val decorView = window?.decorView
            // P以上API获取 DisplayCutout
            mDisplayCutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView != null) {
                decorView.rootWindowInsets?.displayCutout
            } else null
        } catch (ignored: Exception) {
        }

        return mDisplayCutout
    }

    /**
     * safeInsetTop is the top inset in pixels that content must avoid; 0 when there is no cutout.
     */
    private fun getNotchSizeAtAndroidP(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getDisplayCutout()?.safeInsetTop ?: 0
        } else {
            0
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * property override it: "1" forces no bar, "0" forces a bar, and null or any other value keeps
     * the flag. Without that resource, a device with no permanent menu key is taken to have a bar.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun hasNavBar(context: Context): Boolean {
        //判断是否存在NavigationBar或者menu按键
        val res = context.resources
        val resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android")
        if (resourceId != 0) {
            var hasNav = res.getBoolean(resourceId)
            // check override flag
            val sNavBarOverride = getNavBarOverride()
            if ("1" == sNavBarOverride) {
                hasNav = false
            } else if ("0" == sNavBarOverride) {
                hasNav = true
            }
            return hasNav
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey()
        }
    }

    /**
     * Reads the string property through the hidden SystemProperties.get; null below API 19 or when
     * reflection fails, which hasNavBar treats as no override.
     */
    private fun getNavBarOverride(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val m = c.getDeclaredMethod("get", String::class.java)
                m.isAccessible = true
                return m.invoke(null, "qemu.hw.mainkeys") as String
            } catch (e: Throwable) {
            }

        }
        return null
    }

    /**
     * Returns the framework navigation_bar_height dimension in pixels only when hasNavBar reports
     * a bar, otherwise 0; a null application also gives 0.
     */
    fun getNavigationBarHeight() : Int{
        var navigationBarHeight = 0
        val app = BaseApplication.app
        if (app != null && hasNavBar(app)) {
            val resources: Resources = app.resources
            val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            //获取NavigationBar的高度
            if (resourceId > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        }
        return navigationBarHeight
    }
}
