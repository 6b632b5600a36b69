/*
 * Stand-in for the ad layer's slot loader (ad.loader.AdLiveDataProvider), which is not in the
 * sources. The other load entry points of package ad delegate here.
 */
package ad.loader

import ad.repository.AdInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object AdLiveDataProvider {
    /**
     * Loads the ad for [slot]: a new LiveData that receives a successful [AdInfo] for that slot on
     * the main thread, as a finished load would.
     */
    fun load(slot: String): LiveData<AdInfo> {
        val data = MutableLiveData<AdInfo>()
        data.postValue(AdInfo(slot, true))
        return data
    }
}
