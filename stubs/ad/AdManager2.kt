/*
 * Stand-in for the ad layer's load entry point ad.AdManager2 and its nested AdLiveDataProvider,
 * which are not in the sources. Every name the call sites use loads through
 * ad.loader.AdLiveDataProvider.
 */
package ad

import ad.repository.AdInfo
import androidx.lifecycle.LiveData
import ad.loader.AdLiveDataProvider as Loader

object AdManager2 {
    fun getAdLiveData(slot: String): LiveData<AdInfo> = Loader.load(slot)

    fun loadAd(slot: String): LiveData<AdInfo> = Loader.load(slot)

    object AdLiveDataProvider {
        fun loadAd(slot: String): LiveData<AdInfo> = Loader.load(slot)

        fun getLiveData(slot: String): LiveData<AdInfo> = Loader.load(slot)

        fun getAdInfo(slot: String): LiveData<AdInfo> = Loader.load(slot)

        fun getAdLiveData(slot: String): LiveData<AdInfo> = Loader.load(slot)
    }
}
