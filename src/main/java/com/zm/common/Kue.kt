package com.zm.common

import android.content.Context

/**
 * The app-wide framework object, set up once at start as Kue.kue. The app's accessors on it
 * (http, sp and their getters) live in the configs package.
 */
class Kue(val context: Context) {
    companion object {
        /**
         * Reading this before it is set throws UninitializedPropertyAccessException.
         */
        lateinit var kue: Kue
    }
}
