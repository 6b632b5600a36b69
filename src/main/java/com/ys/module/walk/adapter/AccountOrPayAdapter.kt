/*
 * Binds each SecurityAccountOrPay into a row of item_account_or_pay, showing the app name, a
 * scan-state label and an optional security icon. It also hides the divider on the row that is
 * last in the adapter's data.
 */
package com.ys.module.walk.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.walk.R
import com.ys.module.walk.data.SecurityAccountOrPay

class AccountOrPayAdapter :
    BaseQuickAdapter<SecurityAccountOrPay, BaseViewHolder>(layoutResId = R.layout.item_account_or_pay) {
    override fun convert(helper: BaseViewHolder, item: SecurityAccountOrPay) {
        helper.setText(R.id.tv_app_name, item.appName)
        val ivIcon = helper.getView<AppCompatImageView>(R.id.iv_security)
        val tvState = helper.getView<AppCompatTextView>(R.id.tv_scanning)
        val viewLine = helper.getView<View>(R.id.view_line)

        // A scanState of 0 shows "安全" and 1 shows "扫描中"; every other value, negatives included,
        // falls to "等待中".
        when (item.scanState) {
            0 -> {
                tvState.text = "安全"
            }
            1 -> {
                tvState.text = "扫描中"
            }
            else -> {
                tvState.text = "等待中"
            }
        }

        if (item.isIconShow) {
            ivIcon.visibility = View.VISIBLE
        } else {
            ivIcon.visibility = View.GONE
        }

        // The check uses the layout position against the last index, so with 5 items only position
        // 4 hides its divider; the state is set at bind time and changes only when a row is
        // rebound.
        if (helper.layoutPosition == data.size - 1) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }
    }
}
