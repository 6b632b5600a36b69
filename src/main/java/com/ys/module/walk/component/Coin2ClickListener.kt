/*
 * Handles a tap on a coin bubble. It reports the click. Unless a black config is present, it hides
 * the bubble and observes the ad live data for the bubble video slot. Once a successful ad is
 * shown in the scroll view and rewarded, it credits that bubble's coins through the fragment's
 * view model.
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

class Coin2ClickListener(val fragment: WalkFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.bubbleReport("dd_qipaolx_click")
        BigDataReportHelp.reportBubbleEvent("lx_c")
        if ( AdConfigManager.hasBlackConfig() ) {
            return
        }
        ToastUtils.toast("正在加载视频")
        // An invisible view gets no further clicks while the video loads.
        v.visibility = View.INVISIBLE
      AdManager2.getAdLiveData("in_qipao_video2")?.observe(fragment, Observer<AdInfo> {
            if (it != null && fragment.view!!.findViewById<XYScrollView>(R.id.sv_xy) != null) {
                if (it.success) {
                    val showAd = AdManager.showAd(it, fragment.view!!.findViewById<XYScrollView>(R.id.sv_xy))
                    // The tag must be the bubble's index as text; a tag that is not a number
                    // throws at toInt when the reward fires.
                    showAd?.onRewarded {
                        // Coins of the tapped bubble, or 0 when the index is outside the current list
                        fragment.viewModel.addCoin((v.tag).toString().toInt(), fragment.viewModel.getCoinList().value?.let { if ((v.tag).toString().toInt() < it.size) it[(v.tag).toString().toInt()]?.coin ?: 0 else 0 } ?: 0)
                    }

                }
            }
        })
    }


}
