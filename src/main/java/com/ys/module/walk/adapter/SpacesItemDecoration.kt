/*
 * Adds a fixed gap to the right of every item in a RecyclerView, converting the dp value given at
 * construction to pixels once.
 */
package com.ys.module.walk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zm.common.util.ScreenUtils

class SpacesItemDecoration(space: Float) : RecyclerView.ItemDecoration() {
    var space: Int = ScreenUtils.dpToPxInt(space)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only the right edge is set, so a space of 10f puts a 10 dp gap after every item, the
        // last one included.
        outRect.right = space
    }
}
