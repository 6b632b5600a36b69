package component

import android.view.View
import android.widget.TextView
import com.zm.module_common.R

/**
 * A reward dialog around the page's custom-rendered ad ([setDialogAdName]): the button plays the
 * page's video and then runs the callback. The dismiss listener runs whenever the dialog goes.
 */
class CustomerRenderDialog : AdDialog(R.layout.dialog_customer_render) {
    interface OnDismissListener {
        fun onDismiss()
    }

    private var callback: (() -> Unit)? = null
    private var onDismissListener: OnDismissListener? = null

    companion object {
        fun newInstance() = CustomerRenderDialog()
    }

    fun setCallback(listener: () -> Unit) {
        callback = listener
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        onDismissListener = listener
    }

    override fun bind(view: View) {
        val button = view.findViewById<TextView>(R.id.tv_confirm)!!
        if (buttonLabel.isNotEmpty()) button.text = buttonLabel
        button.setOnClickListener {
            // An empty video name runs the callback at once. The dialog stays open either way.
            if (videoAdName.isEmpty()) callback?.invoke() else playVideo(videoAdName) { callback?.invoke() }
        }
        // No banner when the dialog ad name is empty.
        showBanner(dialogAdName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tied to view destruction, so this also fires when the view is rebuilt on a configuration
        // change.
        onDismissListener?.onDismiss()
    }
}
