/*
 * Stand-in for the ad layer's load entry point ad.AdLiveDataProvider, which is not in the sources.
 * Both names the call sites use load through ad.loader.AdLiveDataProvider.
 */
package ad

import ad.repository.AdInfo
import androidx.lifecycle.LiveData
import ad.loader.AdLiveDataProvider as Loader

object AdLiveDataProvider {
    fun loadAd(slot: String): LiveData<AdInfo> = Loader.load(slot)

    fun getAdLiveData(slot: String): LiveData<AdInfo> = Loader.load(slot)
}
