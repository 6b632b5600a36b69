package com.ys.module.walk.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.walk.R
import com.ys.module.walk.data.ActivityEntity
import utils.download.DownloadEntrance

// 活动横幅: one wide image per activity; a tap opens its link.
class ActivityBannerAdapter :
    BaseQuickAdapter<ActivityEntity, BaseViewHolder>(layoutResId = R.layout.item_activity_banner) {
    override fun convert(holder: BaseViewHolder, item: ActivityEntity) {
        val img = holder.getView<ImageView>(R.id.iv_banner)
        Glide.with(img.context).load(item.img).into(img)
        img.setOnClickListener {
            if (item.link.isNotEmpty()) DownloadEntrance().startDownload(img.context, 5, item.link, "", "", 0)
        }
    }
}
