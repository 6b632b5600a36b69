package com.zm.common.repository.http.okhttp

/**
 * A successful HTTP answer; data is the whole body, the server's {code, message, data} JSON.
 */
class HttpResponse(val data: String) {
    /**
     * Returns the raw body, so logging a response prints its JSON.
     */
    override fun toString() = data
}
