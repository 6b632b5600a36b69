/*
 * Caches the iv_img ImageView of an activity row, and throws at construction if the inflated
 * layout lacks that id.
 */
package com.ys.module.walk.adapter

import android.view.View
import android.widget.ImageView
import com.ys.module.walk.R
import com.ys.module.walk.data.ActivityEntity
import com.zm.common.adapter.ItemViewHolder

class ActivityViewHolder (itemView: View) : ItemViewHolder<ActivityEntity>(itemView) {
    internal var img: ImageView = itemView.findViewById(R.id.iv_img)!!
}
