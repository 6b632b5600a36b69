/*
 * Pairs a name with raw bytes, and compares and hashes the bytes by content rather than by array
 * reference.
 */
package com.zm.common.repository.http.okhttp

data class ByteFile(
    var name: String,
    var data: ByteArray
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteFile) return false

        if (name != other.name) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Uses contentHashCode so that instances with equal contents hash alike, which keeps
        // hashCode consistent with equals.
        result = 31 * result + data.contentHashCode()
        return result
    }
}
