package livedata

import androidx.lifecycle.MutableLiveData

/** The current user's information changed. */
object UserLiveData {
    /**
     * Holds no value until the first post.
     */
    private val changes = MutableLiveData<Int>()

    fun get() = changes
}
