package component

import ad.AdManager
import ad.AdManager2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.zm.module_common.R

/**
 * What the bridge's reward dialogs share: the dialog style, the settings the pages hand them, the
 * coin line, a banner ad in the dialog's ad slot and a rewarded video played over the dialog.
 */
abstract class AdDialog(private val layoutId: Int) : DialogFragment() {
    /**
     * The setters take effect only before the view is made, because onViewCreated and bind read
     * these values once.
     */
    protected var rewardCoin = 0
    protected var buttonLabel = ""
    // Fields, so that their setters below keep the names the pages call.
    @JvmField protected var type = 0
    @JvmField protected var activityId = ""
    @JvmField protected var videoAdName = ""
    @JvmField protected var dialogAdName = ""
    protected var onClose: (() -> Unit)? = null
    protected var onConfirm: (() -> Unit)? = null

    fun setCoin(coin: Int) {
        rewardCoin = coin
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setActivityId(activityId: String) {
        this.activityId = activityId
    }

    fun setVideoAdName(name: String) {
        videoAdName = name
    }

    fun setDialogAdName(name: String) {
        dialogAdName = name
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setButtonText(text: String) {
        buttonLabel = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog exists; a style set later has no effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both views are optional; a layout without a coin line or close button simply skips them.
        view.findViewById<TextView>(R.id.tv_coin)?.text = getString(R.string.dialog_coin, rewardCoin)
        view.findViewById<View>(R.id.iv_close)?.setOnClickListener { onCloseClick() }
        // Runs after the shared coin and close setup, so a subclass can override those views.
        bind(view)
    }

    protected abstract fun bind(view: View)

    /** The close button; most dialogs just go away. */
    protected open fun onCloseClick() = dismissAllowingStateLoss()

    /** Shows the ad [name] in the dialog's ad slot, when the name and the slot are there. */
    protected fun showBanner(name: String) {
        // Does nothing before the view exists or when the layout has no fl_ad.
        val container = view?.findViewById<ViewGroup>(R.id.fl_ad) ?: return
        if (name.isEmpty()) return
        // The dialog owns the observer, so a result arriving after it is destroyed is dropped. A
        // failed load shows nothing.
        AdManager2.loadAd(name).observe(this, Observer { info ->
            if (info != null && info.success) AdManager.showAd(info, container)
        })
    }

    /** Plays the rewarded video [name] over the dialog and runs [done] once it is watched. */
    protected fun playVideo(name: String, done: () -> Unit) {
        // The root must be a ViewGroup; otherwise no video plays and done never runs.
        val container = view as? ViewGroup ?: return
        // A failed load never calls done, so no reward callback runs.
        AdManager2.loadAd(name).observe(this, Observer { info ->
            if (info != null && info.success) AdManager.showAd(info, container).onComplete(done)
        })
    }
}
