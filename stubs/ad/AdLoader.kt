/*
 * Stand-in for the ad layer's load entry point ad.AdLoader, which is not in the sources. It loads
 * through ad.loader.AdLiveDataProvider.
 */
package ad

import ad.repository.AdInfo
import androidx.lifecycle.LiveData
import ad.loader.AdLiveDataProvider as Loader

object AdLoader {
    fun load(slot: String): LiveData<AdInfo> = Loader.load(slot)

    /** Call sites also load as `AdLoader.liveDataProvider.liveData(slot)`. */
    val liveDataProvider: AdLoader get() = this

    fun liveData(slot: String): LiveData<AdInfo> = load(slot)
}
