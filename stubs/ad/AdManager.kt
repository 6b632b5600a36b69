/*
 * Stand-in for the ad layer's display entry point ad.AdManager, which is not in the sources. Every
 * name the call sites use shows the ad as an ad.AdDisplay.
 */
package ad

import ad.repository.AdInfo
import android.view.ViewGroup

class AdManager private constructor() {
    object AdRenderer {
        fun showAd(info: AdInfo, container: ViewGroup): AdDisplay = AdManager.showAd(info, container)
    }

    companion object {
        /** Shows the ad for [info] in [container]. */
        fun showAd(info: AdInfo, container: ViewGroup): AdDisplay = AdDisplay(info, container)

        fun show(info: AdInfo, container: ViewGroup): AdDisplay = showAd(info, container)
        fun create(info: AdInfo, container: ViewGroup): AdDisplay = showAd(info, container)
        fun createAdDisplay(info: AdInfo, container: ViewGroup): AdDisplay = showAd(info, container)
        fun createAdView(info: AdInfo, container: ViewGroup): AdDisplay = showAd(info, container)

        // Call sites also reach show/create/createAdView through these names.
        val instance: Companion get() = this
        val factory: Companion get() = this
        val display: Companion get() = this
        val displayFactory: Companion get() = this
        val displayer: Companion get() = this
    }
}
