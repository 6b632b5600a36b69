/*
 * Shows the three charge modes as a horizontal list in a bottom dialog. initViews wires the close
 * icon, reuses or creates the adapter, and fills it with entries built from Constants.CHARGE_MODE.
 * When the user taps an entry, the adapter reports its mode number, the dialog dismisses itself,
 * and clickCallback gets that number.
 */
package com.ys.module.walk.dialog

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ys.module.walk.R
import com.ys.module.walk.adapter.ChargeModeAdapter
import com.ys.module.walk.adapter.SpacesItemDecoration
import com.ys.module.walk.data.ChargeModeData
import com.zm.common.util.LogUtils
import configs.Constants

class ChargeModeSelectDialog : BottomBaseDialog() {
    private var adapter: ChargeModeAdapter? = null
    /**
     * Set this before showing the dialog; by default it does nothing, so a tap only closes the
     * dialog.
     */
    var clickCallback: (Int) -> Unit = {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_charge_mode_select
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener(DismissClickListener(this@ChargeModeSelectDialog));

        }
        requireView().findViewById<RecyclerView>(R.id.rv_sel)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The adapter is kept in a field that outlives the view, so a recreated view reuses
            // the same instance and only its callback and data are set again.
            if (this@ChargeModeSelectDialog.adapter == null) {
                this@ChargeModeSelectDialog.adapter = ChargeModeAdapter()
            }
            // Dismissing with state loss allowed avoids an exception if state has already been
            // saved; the callback still runs after the dismiss.
            this@ChargeModeSelectDialog.adapter?.clickCallback = { currentsel: Int ->
                LogUtils.d("=======当前选中的模式===" + currentsel)
                dismissAllowingStateLoss()
                this@ChargeModeSelectDialog.clickCallback.invoke(currentsel)
            }
            this.adapter = this@ChargeModeSelectDialog.adapter
            addItemDecoration(SpacesItemDecoration(10f));
        }
        // This refers to the dialog's adapter field. If rv_sel is missing on the first run, no
        // adapter exists and the list stays unfilled.
        adapter?.replaceData(getChargeModeList())
    }

    /**
     * The fourth argument is true only for the entry whose number matches Constants.CHARGE_MODE;
     * with CHARGE_MODE 1 only the fast entry gets true, and a value outside 0 to 2 marks none. The
     * last argument is the mode number 0, 1 or 2.
     */
    private fun getChargeModeList(): List<ChargeModeData> {
        return listOf(
            ChargeModeData(
                getString(R.string.text_charge_mode_default),
                getString(R.string.text_charge_mode_default_hint),
                R.drawable.ic_bg_default_mode,
                Constants.CHARGE_MODE == 0,
                0
            ),
            ChargeModeData(
                getString(R.string.text_charge_mode_fast),
                getString(R.string.text_charge_mode_fast_hint),
                R.drawable.ic_bg_fast_mode,
                Constants.CHARGE_MODE == 1,
                1
            ),
            ChargeModeData(
                getString(R.string.text_charge_mode_sleep),
                getString(R.string.text_charge_mode_sleep_hint),
                R.drawable.ic_bg_sleep_mode,
                Constants.CHARGE_MODE == 2,
                2
            )

        )
    }

}
