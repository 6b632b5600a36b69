package com.zm.common.util

import android.util.Log

/**
 * Log helper: `LogUtils.tag("Tag").d("msg")`, or `LogUtils.d("msg")` under the default tag.
 */
object LogUtils {
    private const val DEFAULT_TAG = "LogUtils"

    /**
     * Each call wraps the tag in a new Tagged, so any tag string works and nothing is kept.
     */
    fun tag(tag: String) = Tagged(tag)

    /**
     * Only d and i have default-tag shortcuts; errors go through tag(...).e.
     */
    fun d(msg: String) = tag(DEFAULT_TAG).d(msg)

    fun i(msg: String) = tag(DEFAULT_TAG).i(msg)

    class Tagged(private val tag: String) {
        fun d(msg: String) {
            Log.d(tag, msg)
        }

        fun i(msg: String) {
            Log.i(tag, msg)
        }

        fun e(msg: String) {
            Log.e(tag, msg)
        }

        fun e(t: Throwable, msg: String) {
            Log.e(tag, msg, t)
        }
    }
}
