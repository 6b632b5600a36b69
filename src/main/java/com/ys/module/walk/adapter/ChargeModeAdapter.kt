/*
 * Renders ChargeModeData rows, each with a background, title, hint and check box, and reports
 * check box taps through clickCallback with the row's mode value. A tap toggles the box on screen,
 * but each bind resets it from item.checked, so the owner has to update the data and refresh for a
 * selection to persist.
 */
package com.ys.module.walk.adapter

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.walk.R
import com.ys.module.walk.data.ChargeModeData

class ChargeModeAdapter :
    BaseQuickAdapter<ChargeModeData, BaseViewHolder>(layoutResId = R.layout.item_charge_mode_layout) {
    /**
     * The default is a no-op, so taps before the owner assigns a callback are dropped.
     */
    var clickCallback: (mode: Int) -> Unit = {}
    override fun convert(holder: BaseViewHolder, item: ChargeModeData) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvHint = holder.getView<TextView>(R.id.tv_hint)
        val checkMode = holder.getView<CheckBox>(R.id.check_mode)
        val bg = holder.getView<ViewGroup>(R.id.bg)
        bg.setBackgroundResource(item.bg)
        tvTitle.text = item.title
        tvHint.text = item.hint
        checkMode.isChecked = item.checked
        checkMode.setOnClickListener {
            clickCallback.invoke(item.mode)
        }
    }
}
