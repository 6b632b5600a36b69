/*
 * BaseQuickAdapter for the hottest-activity list that binds each ActivityEntity image into
 * item_activity_list. It loads the URL through the configs load helper and then through Glide with
 * center-crop and 8 dp rounded corners, the same way ActivityAdapter does. It sets no click
 * listener of its own.
 */
package com.ys.module.walk.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.walk.R
import com.ys.module.walk.data.ActivityEntity
import com.zm.common.util.ScreenUtils
import configs.load

// 最热活动
class ActivityHotAdapter :
    BaseQuickAdapter<ActivityEntity, BaseViewHolder>(layoutResId = R.layout.item_activity_list) {
    override fun convert(holder: BaseViewHolder, item: ActivityEntity) {
        val img = holder.getView<ImageView>(R.id.iv_img)
        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        load(img, item.img)

        val requestOptions = RequestOptions()
        val roundedCorners = RoundedCorners(ScreenUtils.dpToPxInt(8f))
        requestOptions.transforms(CenterCrop(), roundedCorners);

        // A case-insensitive ".gif" suffix selects Glide's GIF decoding so the banner animates;
        // every other URL loads as a static image.
        if (item.img.endsWith(".gif", true)) {
            Glide.with(img.context)
                .asGif()
                .load(item.img)
                .apply(requestOptions)
                .into(img)
        } else {
            Glide.with(img.context)
                .load(item.img)
                .apply(requestOptions)
                .into(img)
        }
    }
}
