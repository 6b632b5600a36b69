/*
 * Handles a tap on the floating red packet. It logs the click to analytics and the data report,
 * and returns early when a black config is present. Otherwise it hides the packet and observes the
 * red-packet video ad slot. When a successful ad is shown in the scroll view and rewarded, it
 * looks up the packet's coins by the view's tag index and credits them through the view model.
 */
package com.ys.module.walk.component

import ad.AdManager
import ad.AdManager2
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.View
import androidx.lifecycle.Observer
import com.chongdian.datareport.BigDataReportHelp
import com.ys.module.walk.R
import com.zm.common.util.ToastUtils
import component.XYScrollView
import helpers.Analytics

class FloatRedPackageClickListener(val fragment: WalkFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.AnalyticsTracker.trackEvent("user_action", listOf("ddhd", "ddhd_click_floating_redpacket", "null", "null"))
        BigDataReportHelp.reportFloatRedPackage("f_c")
        if ( AdConfigManager.hasBlackConfig() ) {
            return
        }
        ToastUtils.toast("正在加载视频")
        v.visibility = View.INVISIBLE
        AdManager2.getAdLiveData("in_ddhongbao_video")?.observe(fragment, Observer<AdInfo> {
            if (it != null && fragment.view!!.findViewById<XYScrollView>(R.id.sv_xy) != null) {
                if (it.success) {
                    val showAd = AdManager.showAd(it, fragment.view!!.findViewById<XYScrollView>(R.id.sv_xy))
                    showAd?.onRewarded {
                        val list = fragment.viewModel.getFloatRedPackage().value
                        // The coin falls back to 0 when the red-packet data, its list or the entry
                        // at that index is null.
                        val coin = list?.let {
                            it.list?.get((v.tag).toString().toInt())?.coin
                        } ?: 0
                        fragment.viewModel.addFloatRedPackageCoin((v.tag).toString().toInt(), coin)
                    }
                }
            }
        })

    }
}
