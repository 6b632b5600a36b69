package component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView
import kotlin.math.abs

/**
 * The walk page's scroll view. A tap (a touch that ends where it began) is offered to the
 * OnClickXYListener first, with its screen position; the listener consumes it by returning true.
 */
class XYScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnClickXYListener {
        fun onScreen(event: MotionEvent?): Boolean
    }

    private var listener: OnClickXYListener? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Movement under this many pixels still counts as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setOnClickXYListenr(listener: OnClickXYListener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Screen coordinates, so scrolling the content between down and up does not shift
                // the comparison.
                downX = ev.rawX
                downY = ev.rawY
            }
            // With a slop of 8, a down at (100, 200) and an up at (105, 203) is a tap.
            MotionEvent.ACTION_UP -> if (abs(ev.rawX - downX) < touchSlop && abs(ev.rawY - downY) < touchSlop &&
                listener?.onScreen(ev) == true) {
                // super is skipped, so the scroll view never sees this up event.
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
