/*
 * Implements KueOkHttpConfig with defaults for every property, so callers override only what they
 * need. mergeConfig treats the empty strings and zero timeout as unset, and headers default to a
 * JSON Content-Type.
 */
package com.zm.common.repository.http.okhttp

import java.lang.reflect.Type

class KueOkHttpDefaultConfig(
    override var baseURL: String = "",
    override var timeout: Long = 0,
    override var cast: Type = String::class.java,
    override var headers: Map<String, String> = mapOf(
        "Content-Type" to "application/json; charset=utf-8"
    ),
    override var url: String = "",
    override var method: String = "",
    override var synch: Boolean = false,
    override var stream: Boolean = false,
    override var data: Map<String, *> = emptyMap<String,Any>(),
    override var body: String = "",
    override var hostKey: String = ""




) : KueOkHttpConfig
