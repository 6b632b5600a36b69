package livedata

import androidx.lifecycle.MutableLiveData
import data.UserInfoEntity

/** The result of binding WeChat to the account: errorCode 0 on success, else the server's message. */
object WxBindStateLiveData : MutableLiveData<UserInfoEntity>() {
    /**
     * An alias of the object itself.
     */
    val liveData get() = this

    fun get() = this
}
