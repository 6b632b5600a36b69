/*
 * Declares a settings() function on the companion, callable without a DefaultSettings instance.
 */
package com.zm.common.repository.http.okhttp

class DefaultSettings {

    companion object {
        fun settings() {

        }
    }

}
