package utils.download.install

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Auto-install: while the system's package installer shows a downloaded APK, taps its install,
 * next and done buttons for the user (the service is configured for the installer packages only).
 */
class AutoInstallService : AccessibilityService() {
    private val buttons = listOf("安装", "继续安装", "下一步", "完成", "确定", "Install", "Next", "Done")

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val root = rootInActiveWindow ?: return
        for (text in buttons) {
            root.findAccessibilityNodeInfosByText(text)
                .firstOrNull { it.isEnabled && it.isClickable && it.text?.toString() == text }
                ?.let {
                    it.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    return
                }
        }
    }

    override fun onInterrupt() = Unit
}
