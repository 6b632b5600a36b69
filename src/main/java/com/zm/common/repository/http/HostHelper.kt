/*
 * Persists one host string under a fixed key in private shared preferences, and returns an empty
 * string when nothing has been stored yet.
 */
package com.zm.common.repository.http

import android.content.Context

object HostHelper {

    const val HOST_SP = "app_host_sp"

    const val HOST_KEY = "app_host_key"

    fun getHost(context: Context): String =
        context.getSharedPreferences(HOST_SP, Context.MODE_PRIVATE).getString(HOST_KEY, "") ?: ""

    fun saveHost(hosts: String, context: Context) {
        val sp = context.getSharedPreferences(HOST_SP, Context.MODE_PRIVATE)
        with(sp.edit()) {
            putString(HOST_KEY, hosts)
            apply()
        }
    }

}
