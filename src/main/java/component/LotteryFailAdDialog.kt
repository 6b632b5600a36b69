package component

import android.view.View
import com.zm.module_common.R

/** A lost lottery draw: the coins given instead and a button that closes the dialog. */
class LotteryFailAdDialog : AdDialog(R.layout.dialog_lottery_fail) {
    companion object {
        fun newInstance() = LotteryFailAdDialog()
    }

    override fun bind(view: View) {
        // The coin line and close button come from AdDialog; this button only closes.
        view.findViewById<View>(R.id.tv_confirm)!!.setOnClickListener { dismissAllowingStateLoss() }
    }
}
