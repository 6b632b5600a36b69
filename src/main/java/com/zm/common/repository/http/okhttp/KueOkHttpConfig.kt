package com.zm.common.repository.http.okhttp

import java.lang.reflect.Type

/**
 * One request's settings. Empty strings and 0 mean "unset": mergeConfig fills them from the
 * client's default config.
 */
interface KueOkHttpConfig {
    var baseURL: String
    var timeout: Long
    var cast: Type
    var headers: Map<String, String>
    var url: String
    var method: String
    /**
     * When true, the request blocks the calling thread until its callback has run.
     */
    var synch: Boolean
    var stream: Boolean
    var data: Map<String, *>
    var body: String
    var hostKey: String
}
