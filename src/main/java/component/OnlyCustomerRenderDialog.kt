package component

import android.view.View
import com.zm.module_common.R

/** Only the page's custom-rendered ad ([setSspName]); closing it runs the callback. */
class OnlyCustomerRenderDialog : AdDialog(R.layout.dialog_only_customer_render) {
    /**
     * Stays empty until setSspName; set it before the dialog binds its view.
     */
    private var sspName = ""
    private var callback: (() -> Unit)? = null

    companion object {
        fun newInstance() = OnlyCustomerRenderDialog()
    }

    fun setSspName(name: String) {
        sspName = name
    }

    fun setCallback(listener: () -> Unit) {
        callback = listener
    }

    override fun bind(view: View) = showBanner(sspName)

    override fun onCloseClick() {
        // With a callback set, the dialog is not dismissed here; the callback must close it.
        callback?.invoke() ?: dismissAllowingStateLoss()
    }
}
