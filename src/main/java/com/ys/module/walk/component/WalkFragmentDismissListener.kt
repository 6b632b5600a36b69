/*
 * Refreshes the shoes reward live data whenever the exchange dialog reports that it was dismissed.
 */
package com.ys.module.walk.component

import component.ExchangeDialog
import livedata.ShoesReawrdLiveData

class WalkFragmentDismissListener : ExchangeDialog.OnDismissListener {
    override fun onDismiss() {
        ShoesReawrdLiveData.updateData()
    }
}
