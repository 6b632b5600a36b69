package com.ys.module.walk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spaceDp] dp around each cell of a grid.
 */
class GridItemDecoration(private val spaceDp: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = (spaceDp * view.resources.displayMetrics.density / 2).toInt()
        outRect.set(half, half, half, half)
    }
}
