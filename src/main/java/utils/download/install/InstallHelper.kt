package utils.download.install

import android.accessibilityservice.AccessibilityService
import android.content.Context

/** The install helper the X5 pages reach through [instance]: the same checks as [AutoInstallUtils]. */
class InstallHelper private constructor() {
    companion object {
        val instance = InstallHelper()
    }

    fun isRunning(service: Class<out AccessibilityService>, context: Context) =
        AutoInstallUtils.isServiceEnabled(service, context)

    fun openAccessibilitySettings(context: Context) = AutoInstallUtils.openAutoSetting(context)
}
