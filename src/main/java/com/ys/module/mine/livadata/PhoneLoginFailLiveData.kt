package com.ys.module.mine.livadata

import androidx.lifecycle.MutableLiveData

/**
 * Set to true when a phone login is refused because the account was deleted.
 */
class PhoneLoginFailLiveData : MutableLiveData<Boolean>() {
    companion object {
        /**
         * One instance per process; every get() returns it.
         */
        private val instance = PhoneLoginFailLiveData()

        fun get(): PhoneLoginFailLiveData = instance
    }
}
