package com.zm.sport_zy.fragment

import com.zm.sport_zy.manager.BatteryStateManager

/** Recounts the battery use list on each battery change while the page has its view. */
class BatteryManagerCallback(private val fragment: BatteryStatisFragment) : BatteryStateManager.Callback {
    override fun onBatteryChanged(level: Int, charging: Boolean) {
        // Changes that come while the page has no view are skipped.
        if (fragment.view != null) fragment.initData()
    }
}
