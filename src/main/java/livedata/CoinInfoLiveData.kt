package livedata

import androidx.lifecycle.MutableLiveData

/**
 * The user's coins changed: each refresh posts a new count of changes, so pages that show coins
 * reload them.
 */
object CoinInfoLiveData : MutableLiveData<Int>() {
    fun get() = this

    /**
     * Each post differs from the last; the count's size means nothing.
     */
    fun refresh() = postValue((value ?: 0) + 1)
    fun update() = refresh()
    fun updateData() = refresh()
    fun fetchCoinInfoData() = refresh()
}
