/*
 * Logs the coordinates of each click in the scroll view as an analytics action event, with x and y
 * passed as strings.
 */
package com.ys.module.walk.component

import component.XYScrollView
import helpers.Analytics

class XyClickListener : XYScrollView.OnClickXYListener {
    override fun onClickXY(x: Int, y: Int) {
        Analytics.AnalyticsTracker.trackEvent("action", listOf("coordinate", "dd", "$x", "$y"))
    }

}
