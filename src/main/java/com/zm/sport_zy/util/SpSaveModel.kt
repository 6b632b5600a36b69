package com.zm.sport_zy.util

/** A value kept in SP with the time after which it no longer counts. */
data class SpSaveModel(val saveTime: Long, val value: Any?)
