/*
 * Stand-in for the ad layer's shown ad (ad.AdDisplay, which call sites also name ad.AdPlayer), not
 * in the sources. It shows a plain placeholder panel in place of an ad SDK's view.
 */
package ad

import ad.repository.AdInfo
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

typealias AdPlayer = AdDisplay

/**
 * The ad for [info] shown in a container: a dark panel reading "广告" with a "关闭" button. Tapping
 * the panel runs the click listeners. Tapping "关闭" removes the panel, then runs the close
 * listeners (close, finish, dismiss, video done) and after them the reward listeners.
 */
class AdDisplay(val info: AdInfo, container: ViewGroup) {
    private val closeListeners = mutableListOf<() -> Unit>()
    private val rewardListeners = mutableListOf<() -> Unit>()
    private val clickListeners = mutableListOf<() -> Unit>()
    private val panel = FrameLayout(container.context)

    init {
        val context = container.context
        val wrap = FrameLayout.LayoutParams.WRAP_CONTENT
        val label = TextView(context)
        label.text = "广告"
        label.textSize = 24f
        label.setTextColor(Color.WHITE)
        val close = Button(context)
        close.text = "关闭"
        close.setOnClickListener { close() }
        panel.setBackgroundColor(Color.DKGRAY)
        panel.minimumHeight = (120 * context.resources.displayMetrics.density).toInt()
        panel.addView(label, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        panel.addView(close, FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP or Gravity.END))
        panel.setOnClickListener { clickListeners.toList().forEach { it() } }
        container.addView(
            panel,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    private fun close() {
        (panel.parent as? ViewGroup)?.removeView(panel)
        closeListeners.toList().forEach { it() }
        rewardListeners.toList().forEach { it() }
    }

    /** Removes the panel without running any listener. */
    fun destroy() {
        (panel.parent as? ViewGroup)?.removeView(panel)
    }

    fun onClose(listener: () -> Unit) {
        closeListeners += listener
    }

    fun onRewarded(listener: () -> Unit) {
        rewardListeners += listener
    }

    fun setOnClicked(listener: () -> Unit) {
        clickListeners += listener
    }

    /** The panel is on show from creation, so [listener] runs at once. */
    fun onShow(listener: () -> Unit) = listener()

    /** The placeholder never fails, times out or lacks an ad, so [listener] never runs. */
    fun onFail(listener: () -> Unit) = Unit

    // Other names the call sites use for the listeners above.
    fun setOnCloseListener(listener: () -> Unit) = onClose(listener)
    fun setOnFinish(listener: () -> Unit) = onClose(listener)
    fun setOnFinished(listener: () -> Unit) = onClose(listener)
    fun setOnDismiss(listener: () -> Unit) = onClose(listener)
    fun onDismissed(listener: () -> Unit) = onClose(listener)
    fun onComplete(listener: () -> Unit) = onClose(listener)
    fun setOnVideoDoneListener(listener: () -> Unit) = onClose(listener)
    fun setOnInterstitialDoneListener(listener: () -> Unit) = onClose(listener)
    fun setAdCallback(listener: () -> Unit) = onClose(listener)
    fun setOnRewardListener(listener: () -> Unit) = onRewarded(listener)
    fun onShown(listener: () -> Unit) = onShow(listener)
    fun onNoAd(listener: () -> Unit) = onFail(listener)
    fun onTimeOut(listener: () -> Unit) = onFail(listener)
}
