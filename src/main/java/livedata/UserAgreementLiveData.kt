package livedata

import androidx.lifecycle.MutableLiveData

/** True asks the review shell to offer the user agreement again while it is not agreed. */
object UserAgreementLiveData : MutableLiveData<Boolean>() {
    /**
     * No value until something posts one.
     */
    val liveData get() = this
}
