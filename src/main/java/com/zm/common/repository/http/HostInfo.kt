/*
 * Pairs an original host with the key of its dynamic replacement.
 */
package com.zm.common.repository.http

class HostInfo {
    var srcHost: String? = null
    var dynamicHostKey: String? = null
}
