package component

import android.view.View
import android.widget.TextView
import com.zm.module_common.R

/**
 * The jump game's reward, with the page's banner ad ([setDialogAdName]). The button runs the close
 * listener (the page's action, which calls [onConfirmClick]); [onConfirmClick] plays the page's
 * video and then runs the confirm listener, which doubles the reward.
 */
class JumpDialog : AdDialog(R.layout.dialog_jump) {
    companion object {
        fun newInstance() = JumpDialog()
    }

    override fun bind(view: View) {
        val button = view.findViewById<TextView>(R.id.tv_confirm)!!
        if (buttonLabel.isNotEmpty()) button.text = buttonLabel
        // With a close listener, only that listener runs. Without one, the button goes straight to
        // doubling.
        button.setOnClickListener { onClose?.invoke() ?: onConfirmClick() }
        // No banner unless setDialogAdName was given a name.
        showBanner(dialogAdName)
    }

    /** Without a video name the reward is doubled at once. */
    fun onConfirmClick() {
        if (videoAdName.isEmpty()) onConfirm?.invoke() else playVideo(videoAdName) { onConfirm?.invoke() }
    }
}
