package component

import android.view.View
import android.widget.TextView
import com.zm.module_common.R

/**
 * The plane game's result: won or lost, the coins and the energy left. The button runs the close
 * listener (the page's action, which calls [performAction]); [performAction] plays the video and
 * then runs the confirm listener, which doubles the win.
 */
class GameAdDialog : AdDialog(R.layout.dialog_game_ad) {
    private var energy = ""
    private var success = false

    companion object {
        fun newInstance() = GameAdDialog()

        private const val VIDEO = "in_game_video"
    }

    fun setEnergy(energy: String) {
        this.energy = energy
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    override fun bind(view: View) {
        // success is read once here, so it must be set before the dialog shows.
        view.findViewById<TextView>(R.id.tv_title)!!.setText(if (success) R.string.game_win else R.string.game_lose)
        view.findViewById<TextView>(R.id.tv_energy)!!.text = getString(R.string.game_energy, energy)
        // With a close listener, the page decides. Without one, the button plays the video itself.
        view.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener { onClose?.invoke() ?: performAction() }
    }

    /**
     * The video name is fixed; the name given to setVideoAdName is not used here.
     */
    fun performAction() = playVideo(VIDEO) { onConfirm?.invoke() }
}
