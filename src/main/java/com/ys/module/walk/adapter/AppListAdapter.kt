/*
 * Shows a list of package-name strings as app icons. Each icon is looked up through
 * AppInstallHelper and drawn by Glide with RoundTransformation(context, 6).
 */
package com.ys.module.walk.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.walk.R
import com.zm.common.util.AppInstallHelper

class AppListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_app_list_layout) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val img = holder.getView<ImageView>(R.id.appIcon)
        val iconByPackageName = AppInstallHelper.getIconByPackageName(context, item)
        val transformation = RoundTransformation(context, 6)
        Glide.with(context).load(iconByPackageName).apply(RequestOptions().transform(transformation)).into(img)
    }
}
