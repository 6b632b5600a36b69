package com.ys.module.mine.helper

import java.io.File
import java.util.Locale

/**
 * Size of the app's cache, as the settings screen shows it.
 */
object CacheHelper {

    /** The total size of the files under [dir], formatted as "0.0K", "1.2M", ... */
    fun getCacheSize(dir: File): String {
        // Only file lengths count; a missing directory gives 0 and so "0.0K".
        val bytes = dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }
        return when {
            // For example 1536 bytes gives "1.5K"; Locale.US keeps the decimal point.
            bytes < 1024 * 1024 -> String.format(Locale.US, "%.1fK", bytes / 1024.0)
            bytes < 1024L * 1024 * 1024 -> String.format(Locale.US, "%.1fM", bytes / 1024.0 / 1024)
            else -> String.format(Locale.US, "%.1fG", bytes / 1024.0 / 1024 / 1024)
        }
    }
}
