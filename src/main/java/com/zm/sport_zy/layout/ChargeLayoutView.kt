package com.zm.sport_zy.layout

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zm.sport_zy.R
import com.zm.sport_zy.manager.BatteryStateManager

/**
 * The charge optimisation page's view, built in code: the battery level as a bar and whether a
 * charger is plugged in, following BatteryStateManager.
 */
class ChargeLayoutView(context: Context?) {
    private val title = TextView(context).apply {
        setText(R.string.zy_charge_title)
        textSize = 20f
        setTextColor(0xFF222222.toInt())
    }
    private val state = TextView(context).apply {
        textSize = 16f
        setTextColor(0xFF666666.toInt())
    }
    /**
     * Max 100 matches the percent level that BatteryStateManager reports.
     */
    private val level = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    val childView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        // 24 dp in pixels, truncated; for example, density 2.75 gives 66. It is used as the
        // padding, the bar's height and its top margin.
        val padding = (24 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(title)
        addView(level, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding).apply { topMargin = padding })
        addView(state)
    }

    init {
        // Called at once when the manager already knows the level, so the bar is filled before the
        // next broadcast.
        BatteryStateManager.getInstance(context).addCallback(object : BatteryStateManager.Callback {
            override fun onBatteryChanged(level: Int, charging: Boolean) {
                // The qualifier is needed because the parameter level hides the bar field.
                this@ChargeLayoutView.level.progress = level
                // The format takes the level first and the charging word second.
                state.text = state.context.getString(R.string.zy_charge_state, level, if (charging) "充电中" else "未充电")
            }
        })
    }
}
