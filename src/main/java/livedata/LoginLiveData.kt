package livedata

import androidx.lifecycle.MutableLiveData

/** A login's outcome: 1 logged in, 0 a tourist, 2 failed. */
object LoginLiveData {
    /**
     * Holds no value until the first post.
     */
    private val state = MutableLiveData<Int>()

    fun get() = state
}
