/*
 * Shows a centered notice for one charge mode, with its icon, title and hint. Callers pick the
 * mode through withMode before the dialog is shown. initViews fills the views from mode and then
 * attaches listeners to the close and confirm buttons, passing each listener this dialog.
 */
package com.ys.module.walk.dialog

import android.widget.ImageView
import android.widget.TextView
import com.ys.module.walk.R

class ChargeModeTipDialog : BaseAlertDialog() {
    /**
     * 默认是0
     */
    private var mode: Int = 0
    var clickCallback: (Int) -> Unit = {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_charge_mode_tip
    }

    override fun initViews() {
        initData()
        initListener()
    }

    private fun initData() {
        // For example, withMode(2) shows the sleep icon and texts, while withMode(5) hits the else
        // branch and shows the same content as mode 0.
        when (mode) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_icon)
                    .setImageResource(R.drawable.ic_fast_charge_tip)
                requireView().findViewById<TextView>(R.id.title).setText(getString(R.string.text_charge_mode_fast))
                requireView().findViewById<TextView>(R.id.hint).setText(getString(R.string.text_charge_mode_fast_hint))
            }
            0 -> {
                requireView().findViewById<ImageView>(R.id.iv_icon)
                    .setImageResource(R.drawable.ic_normal_charge_tip)
                requireView().findViewById<TextView>(R.id.title).setText(getString(R.string.text_charge_mode_default))
                requireView().findViewById<TextView>(R.id.hint).setText(getString(R.string.text_charge_mode_default_hint))
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_icon)
                    .setImageResource(R.drawable.ic_sleep_charge_tip)
                requireView().findViewById<TextView>(R.id.title).setText(getString(R.string.text_charge_mode_sleep))
                requireView().findViewById<TextView>(R.id.hint).setText(getString(R.string.text_charge_mode_sleep_hint))
            }
            else -> {
                //默认是常规模式
                requireView().findViewById<ImageView>(R.id.iv_icon)
                    .setImageResource(R.drawable.ic_normal_charge_tip)
                requireView().findViewById<TextView>(R.id.title).setText(getString(R.string.text_charge_mode_default))
                requireView().findViewById<TextView>(R.id.hint).setText(getString(R.string.text_charge_mode_default_hint))
            }
        }
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener(CloseClickListener(this))
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener(SureClickListener(this))
    }

    /**
     * Returns this dialog so the call can be chained. It must run before the view is created,
     * because mode is read only once, in initViews.
     */
    fun withMode(mode: Int): ChargeModeTipDialog {
        this.mode = mode
        return this
    }

}
