package component

import android.view.View
import android.widget.TextView
import com.zm.module_common.R

/** Asks to turn on the auto-install accessibility service for a download gift; confirm opens the settings. */
class AccessibilityDialog : AdDialog(R.layout.dialog_accessibility) {
    interface IDialogListener {
        fun onConfirm()
    }

    private var giftName = ""
    private var listener: IDialogListener? = null

    companion object {
        fun newInstance() = AccessibilityDialog()
    }

    fun setGiftName(name: String) {
        giftName = name
    }

    fun setIDialogListener(listener: IDialogListener) {
        this.listener = listener
    }

    override fun bind(view: View) {
        // Filled once when the view is made, so setGiftName must come before the dialog is shown.
        view.findViewById<TextView>(R.id.tv_content)!!.text = getString(R.string.accessibility_content, giftName)
        view.findViewById<View>(R.id.tv_confirm)!!.setOnClickListener {
            // Dismissed first, so the dialog does not stay over the settings screen the listener
            // opens.
            dismissAllowingStateLoss()
            listener?.onConfirm()
        }
    }
}
