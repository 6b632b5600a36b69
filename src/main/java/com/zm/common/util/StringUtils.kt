package com.zm.common.util

object StringUtils {
    /**
     * True for null as well as for a zero-length text.
     */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
