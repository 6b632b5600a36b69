/*
 * A RecyclerView that, during an upward drag, lets its parent intercept touches again once the
 * list's top edge sits lower on screen than a 98dp threshold. The ACTION_DOWN position is the
 * reference point for each later move, and every event is still passed on to the normal
 * RecyclerView dispatch.
 */
package com.ys.module.walk.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.ys.module.walk.R
import kotlin.math.abs

class MyRecyclerView : RecyclerView {
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        // The 98dp dimension is turned into pixels and rounded up; at a density of 3 this gives
        // 294 px. It is recomputed on each event.
        val threshold = Math.ceil(context.resources.getDimension(R.dimen.dp_98).toDouble()).toInt()
        val locations = IntArray(2)
        getLocationOnScreen(locations)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y - downY
                // A move of less than 10 px vertically from the down point returns early, so small
                // jitters never hand the gesture to the parent.
                if (abs(moveY) < 10) {
                    return super.dispatchTouchEvent(ev);
                }
                // locations[1] is the view's top on screen, and a negative moveY means the finger
                // went up. For example, a top at 400 px with a 294 px threshold and a finger 30 px
                // above the down point lets the parent intercept.
                if (threshold < locations[1] && moveY < 0) {//当前View位置低于阈值且向上滑动时，允许父布局拦截事件
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // These are view-local coordinates, stored as the reference for later move
                // distances.
                downX = ev.x
                downY = ev.y
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
