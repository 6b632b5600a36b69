package com.zm.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * The dots under a looping pager: one icon per real page (the adapter's InfinitePagerAdapter
 * icons), the current one selected.
 */
class InfiniteIconPageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewPager.OnPageChangeListener {
    private var pager: ViewPager? = null

    init {
        gravity = Gravity.CENTER
    }

    fun setViewPager(viewPager: ViewPager) {
        // Detaches from the previous pager so that it no longer moves these dots.
        pager?.removeOnPageChangeListener(this)
        pager = viewPager
        viewPager.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        removeAllViews()
        // Starts from empty. With no pager, or an adapter that isn't an InfinitePagerAdapter, the
        // indicator stays empty.
        val adapter = pager?.adapter as? InfinitePagerAdapter ?: return
        // 4 dp of padding on each side, which is 8 px on a 2x screen.
        val padding = (4 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.getIndicatorCount()) {
            addView(ImageView(context).apply {
                setImageResource(adapter.getIconResId(i))
                setPadding(padding, 0, padding, 0)
            })
        }
        select(pager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        if (childCount == 0) return
        // Pager positions run past the dot count. With 3 dots, position 7 selects dot 1.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == position % childCount
    }

    override fun onPageSelected(position: Int) = select(position)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
