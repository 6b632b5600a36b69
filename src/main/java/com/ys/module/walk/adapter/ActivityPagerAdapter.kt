/*
 * ViewPager adapter for a looping banner of ActivityEntity images, each page an ImageView built in
 * code that opens the entry's link through a browser chooser on tap. setData copies the list into
 * an internal one. With two or more entries getCount reports Int.MAX_VALUE so swiping seems
 * endless, and instantiateItem maps each virtual position back to an entry with modulo.
 * getItemPosition returning POSITION_NONE makes every notifyDataSetChanged rebuild all live pages.
 * getIndicatorCount and getIconResId supply the InfinitePagerAdapter indicator.
 */
package com.ys.module.walk.adapter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ys.module.walk.R
import com.ys.module.walk.data.ActivityEntity
import com.zm.common.ui.InfinitePagerAdapter

class ActivityPagerAdapter : PagerAdapter(), InfinitePagerAdapter {
    private val data = arrayListOf<ActivityEntity>()
    /**
     * A null list is ignored and keeps the current pages; a list equal to the current one by List
     * equality also skips the reload and the notify.
     */
    fun setData(data: List<ActivityEntity>?) {
        if (data == null) {
            return
        }
        if (this.data != data) {
            this.data.clear()
            this.data.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Only View objects are removed, matching instantiateItem, which returns the ImageView itself
     * as the page key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` !is View) {
            return
        }
        container.removeView(`object`)
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }


    override fun getCount(): Int {
        // For example, 3 entries give Int.MAX_VALUE virtual pages, 1 entry gives a single
        // non-looping page, and 0 gives an empty pager.
        return if (data.size > 1) {
            Int.MAX_VALUE
        } else if (data.size == 1) {
            1
        } else {
            0
        }
    }

    /**
     * Indicator dots appear only when the banner loops, so a single entry shows none.
     */
    override fun getIndicatorCount(): Int {
        return if (data.size > 1) {
            data.size
        } else {
            0
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Position 7 with 3 entries maps to index 1; getCount returning 0 for empty data keeps
        // this modulo from ever dividing by zero.
        val positionIndex: Int = position % data.size

        val bean = data[positionIndex]

        val imageView = ImageView(container.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_XY stretches the image to the full page regardless of its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY

        val img = bean.img

        // DiskCacheStrategy.DATA keeps the original downloaded bytes on disk, so pages recreated
        // for the same URL can decode again without refetching.
        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
        if (img.endsWith(".gif", true)) {
            Glide.with(imageView.context)
                .asGif()
                .load(img)
                .apply(requestOptions)
                .into(imageView)
        } else {
            Glide.with(imageView.context)
                .load(img)
                .apply(requestOptions)
                .into(imageView)
        }


        val link = bean.link
        // This uses the same flow as ActivityAdapter: an empty link is a no-op, resolveActivity
        // guards the launch, and the chooser or a toast follows.
        imageView.setOnClickListener {
            if (link.isNotEmpty()) {
                try {
                    val uri = Uri.parse(link)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (imageView.context != null) {
                        val launchIntent =
                            imageView.context.packageManager.resolveActivity(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        //launchIntent不为空的话就说明会有程序匹配这个action
                        if (launchIntent != null) {
                            imageView.context.startActivity(Intent.createChooser(intent,"请选择浏览器"))
                        } else {
                            Toast.makeText(imageView.context, "没有匹配的程序", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }catch (e:Exception){
                    Toast.makeText(imageView.context, "跳转异常", Toast.LENGTH_LONG).show()
                }


            }
        }

        // The same view is added to the container and returned, which is what isViewFromObject and
        // destroyItem compare against.
        container.addView(imageView)
        return imageView
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every page as gone forces the pager to destroy and re-instantiate pages after
        // setData, so changed entries are never shown stale.
        return POSITION_NONE
    }

    override fun getIconResId(index: Int): Int {
        return R.drawable.selector_activity_indicator
    }
}
