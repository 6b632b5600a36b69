/*
 * Shows one dot per page in a centred horizontal row and marks the selected page with a different
 * drawable. initIndicator builds the dots and keeps them in indicatorViews, which setSelectedPage
 * later restyles by index. Each time a real page is selected, it is reported to Analytics and
 * BigDataReportHelp.
 */
package com.ys.module.walk.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.chongdian.datareport.BigDataReportHelp
import com.ys.module.walk.R

import helpers.Analytics


class PageIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mContext: Context
    /**
     * Holds the dots in the order they were added, so index i is page i. It stays null until
     * initIndicator builds at least two dots, and setSelectedPage does nothing while it is null.
     */
    private var indicatorViews: MutableList<View>? = null

    /**
     * 直径，单位dp
     */
    private var dotSize = 25

    /**
     * 指示器的间距，单位dp
     */
    private var margins: Int = 0

    init {
        setUp(context)
    }

    /**
     * Runs once from init. It overwrites dotSize and margins with the DimensionConvert.dip2px
     * result of their dp values, so a second call would convert them twice.
     */
    private fun setUp(context: Context) {
        mContext = context
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        dotSize = DimensionConvert.dip2px(context, dotSize.toFloat())
        margins = DimensionConvert.dip2px(context, margins.toFloat())
    }

    /**
     * 填充指示器
     *
     * @param count 总页数
     */
    fun initIndicator(count: Int) {
        // A count of 0 or 1 adds no dots and leaves any dots from an earlier call in place.
        if (count <= 1) {
            return
        }
        if (indicatorViews == null) {
            indicatorViews = ArrayList()

        } else {
            // Clears both the list and the child views, so the list stays aligned with the views
            // on screen.
            indicatorViews!!.clear()
            removeAllViews()
        }
        val params = LayoutParams(dotSize, dotSize)
        params.setMargins(margins, margins, margins, margins)
        for (i in 0 until count) {
            val view = View(mContext)
            view.setBackgroundResource(R.drawable.walk_page_indicator_bg)
            addView(view, params)
            indicatorViews!!.add(view)
        }

        if (indicatorViews!!.size > 0) {
            indicatorViews!![0].setBackgroundResource(R.drawable.walk_page_indicator_act)
        }
    }

    /**
     * 设置当前页
     *
     * @param selected 新页码
     */
    fun setSelectedPage(selected: Int?) {
        if (indicatorViews == null) {
            return
        }
        val count = indicatorViews!!.size
        for (i in 0 until count) {
            // A null or out-of-range index leaves every dot inactive and reports nothing. The
            // matching index gets the active drawable and one report with a 1-based page number,
            // so selected 2 sends "3".
            if (selected == null || i != selected) {

                indicatorViews!![i].setBackgroundResource(R.drawable.walk_page_indicator_bg)
            } else {
                indicatorViews!![i].setBackgroundResource(R.drawable.walk_page_indicator_act)

                Analytics.AnalyticsTracker.track(
                    "user_action", listOf(
                        "null",
                        "index_hotcampaign",
                        "null",
                        "null",
                        (selected + 1).toString()
                    )
                )

                BigDataReportHelp.reportRechargePage(
                    "in_s", "${selected + 1}"
                )
            }
        }
    }
}
