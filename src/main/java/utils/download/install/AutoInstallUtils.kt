package utils.download.install

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Whether an accessibility service of this app is switched on, and the way to its switch. */
object AutoInstallUtils {
    fun isServiceEnabled(service: Class<out AccessibilityService>, context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?: return false
        val name = "${context.packageName}/${service.name}"
        val shortName = "${context.packageName}/${service.name.removePrefix(context.packageName)}"
        return enabled.split(':').any { it.equals(name, true) || it.equals(shortName, true) }
    }

    /** Opens the system's accessibility settings, where the user turns the service on. */
    fun openAutoSetting(context: Context) {
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
