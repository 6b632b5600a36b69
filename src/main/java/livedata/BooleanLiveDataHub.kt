package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** The login state changed (true: a user logged in): pages that show the user's data reload. */
object BooleanLiveDataHub : MutableLiveData<Boolean>() {
    val hub get() = this
    val instance get() = this
    val liveData get() = this

    /**
     * Callable from any thread. Posts close together may merge, so observers can see only the
     * last.
     */
    fun post(loggedIn: Boolean) = postValue(loggedIn)

    fun subscribe(owner: LifecycleOwner, observer: Observer<Boolean>) = observe(owner, observer)
}
