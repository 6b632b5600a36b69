package component

import android.view.View
import android.widget.TextView
import com.zm.module_common.R

/**
 * The pages' general reward dialog: coins, stars, a button and the page's banner ad. The button
 * runs the confirm listener (the page's action by type); [onConfirmClick] plays the page's video
 * and then hands the type to the callback. The close button hands the type to the dismiss
 * listener; a page that gave none gets the close listener (the video) instead.
 */
class NormalAdDialog : AdDialog(R.layout.dialog_normal_ad) {
    private var starNum = 0
    private var callback: ((Int) -> Unit)? = null
    private var onDismiss: ((Int) -> Unit)? = null

    companion object {
        fun newInstance() = NormalAdDialog()
    }

    fun setStarNum(starNum: Int) {
        this.starNum = starNum
    }

    fun setCallback(listener: (Int) -> Unit) {
        callback = listener
    }

    fun setOnDismissListener(listener: (Int) -> Unit) {
        onDismiss = listener
    }

    override fun bind(view: View) {
        // repeat needs a count of zero or more, so a negative star count throws here.
        view.findViewById<TextView>(R.id.tv_star)!!.text = "★".repeat(starNum)
        val button = view.findViewById<TextView>(R.id.tv_confirm)!!
        // An empty label keeps the layout's own button text.
        if (buttonLabel.isNotEmpty()) button.text = buttonLabel
        button.setOnClickListener { onConfirm?.invoke() }
        showBanner(dialogAdName)
    }

    override fun onCloseClick() {
        // Only the first listener present runs. The dialog is not dismissed here then, so that
        // listener has to close it itself.
        onDismiss?.invoke(type) ?: onClose?.invoke() ?: dismissAllowingStateLoss()
    }

    /** Without a video name the callback gets the type at once. */
    fun onConfirmClick() {
        // With a video name, the callback runs only after the video ends.
        if (videoAdName.isEmpty()) callback?.invoke(type) else playVideo(videoAdName) { callback?.invoke(type) }
    }
}
