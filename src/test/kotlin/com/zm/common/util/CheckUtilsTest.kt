package com.zm.common.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckUtilsTest {
    @Test
    fun primitiveArraysAreEmptyByTheirLength() {
        // An IntArray is not an Array, so primitive arrays need their own length check.
        assertTrue(CheckUtils.isEmpty(IntArray(0)))
        assertFalse(CheckUtils.isEmpty(intArrayOf(1)))
        assertTrue(CheckUtils.isEmpty(arrayOf<String>()))
    }
}
