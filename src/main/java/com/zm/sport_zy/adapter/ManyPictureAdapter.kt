/*
 * Pages a list of strings in a ViewPager, with each page a TextView showing one string. The view
 * made in instantiateItem is added to the container and returned as the page key. isViewFromObject
 * matches that key, and destroyItem removes the same view.
 */
package com.zm.sport_zy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

class ManyPictureAdapter(val context: Context, val pictures: List<String>) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TextView(context);
        page.text = pictures.get(position)
        container.addView(page)
        return page
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return pictures.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }
}
