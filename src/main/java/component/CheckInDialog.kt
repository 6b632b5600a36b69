package component

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.zm.common.util.LogUtils
import com.zm.module_common.R

/**
 * The sign-in reward: the coins of the day and a button that doubles them by watching a video.
 * The button runs the close listener (the page's double action); [onDoubleClick] plays the video
 * and then runs the confirm listener. Without a close listener the button only closes the dialog.
 */
class CheckInDialog : AdDialog(R.layout.dialog_check_in) {
    /**
     * Uses ExchangeDialog's listener type, so a page can pass the same listener to both dialogs.
     */
    private var onDismissListener: ExchangeDialog.OnDismissListener? = null

    companion object {
        fun newInstance() = CheckInDialog()

        private const val VIDEO = "in_task_video2"
    }

    fun setOnDismissListener(listener: ExchangeDialog.OnDismissListener) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whatever caused it.
        onDismissListener?.onDismiss()
    }

    override fun bind(view: View) {
        val button = view.findViewById<TextView>(R.id.tv_double)!!
        if (buttonLabel.isNotEmpty()) button.text = buttonLabel
        // With a close listener, only that listener runs and the dialog stays. Without one, the
        // elvis falls through to dismissing.
        button.setOnClickListener { onClose?.invoke() ?: dismissAllowingStateLoss() }
    }

    /** Plays the doubling video of sign-in [type]; the confirm listener runs once it is watched. */
    fun onDoubleClick(type: Int) {
        // type is only logged; the same video plays for every type.
        LogUtils.tag("CheckInDialog").d("double sign-in type $type")
        playVideo(VIDEO) { onConfirm?.invoke() }
    }
}
