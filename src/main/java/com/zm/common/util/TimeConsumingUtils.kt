/*
 * Logs the elapsed milliseconds between two timestamps stored in a file-level map under a key and
 * its paired key.
 */
package com.zm.common.util

import android.util.Log

private val timemap = mutableMapOf<String, Long>()

fun computeTime(key: String) {
    // Logs only when both entries exist, then removes both.
    if (timemap.containsKey(key) && timemap.containsKey("{$key}_next")) {
        val nextMil = timemap["{$key}_next"]!!
        val timeChange = nextMil.minus(timemap[key]!!)
        Log.d("${key}_TimeConsumingUtils", "${key}耗时:$timeChange")
        timemap.remove(key)
        timemap.remove("{$key}_next")
    }
}

fun time(key: String) {
}
