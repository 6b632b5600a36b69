/*
 * Multi-type feed adapter that mixes news articles and ads, with item types 0, 1 and 2 registered
 * to single-image, multi-image and ad layouts. convert switches on the holder's view type and
 * casts the item to NewsListEntity or AdViewEntity, so the type each item reports must match its
 * class or the cast throws ClassCastException. Article rows open NewsWebActivity with a
 * NewsDetailEntity built from the item on tap. Ad rows host the ad's own View inside a
 * FrameLayout. The viewType constructor value is kept as a property, but the binding here does not
 * read it.
 */
package com.ys.module.walk.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.walk.R
import com.ys.module.walk.data.AdViewEntity
import com.ys.module.walk.data.NewsAdBaseEntity
import com.ys.module.walk.data.NewsDetailEntity
import com.ys.module.walk.data.NewsListEntity
import com.ys.module.walk.ui.NewsWebActivity

class NewsAdapter(val viewType: String) :
    BaseMultiItemQuickAdapter<NewsAdBaseEntity, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.item_news_list_single_img)
        addItemType(1, R.layout.item_news_list_multi_img)
        addItemType(2, R.layout.item_news_ad)
    }

    override fun convert(helper: BaseViewHolder, item: NewsAdBaseEntity) {
        when (helper.itemViewType) {
            0 -> bindSingleImg(helper, item as NewsListEntity)
            1 -> bindMultiImg(helper, item as NewsListEntity)
            2 -> bindAd(helper, item as AdViewEntity)
        }
    }

    private fun bindSingleImg(holder: BaseViewHolder, entity: NewsListEntity) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title1)
        tvTitle.text = entity.title

        val tvSource = holder.getView<TextView>(R.id.tv_source1)
        tvSource.text = entity.source

        // Only the first image URL is used in this layout.
        if (entity.content_img_list.isNotEmpty()) {
            val ivImage = holder.getView<ImageView>(R.id.iv_image1)
            Glide.with(context).load(entity.content_img_list[0]).into(ivImage)
        }

        // The detail entity is built only on tap. An empty url leaves the tap with no effect.
        holder.itemView.setOnClickListener {
            if (entity.url.isNotEmpty()){
                val entityNews = NewsDetailEntity()
                entityNews.url = entity.url
                entityNews.author = entity.source
                entityNews.category = entity.category
                entityNews.date = entity.content_time
                entityNews.title = entity.title
                NewsWebActivity.start(context, entityNews)
            }
        }
    }

    private fun bindMultiImg(holder: BaseViewHolder, entity: NewsListEntity) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title2)
        tvTitle.text = entity.title

        val tvSource = holder.getView<TextView>(R.id.tv_source2)
        tvSource.text = entity.source

        // Image slots fill in list order up to three; a list of 2 fills iv_img1 and iv_img2 and
        // leaves iv_img3 untouched.
        if (entity.content_img_list.isNotEmpty()) {
            Glide.with(context)
                .load(entity.content_img_list[0])
                .into(holder.getView<ImageView>(R.id.iv_img1))
            if (entity.content_img_list.size > 1) {
                Glide.with(context)
                    .load(entity.content_img_list[1])
                    .into(holder.getView<ImageView>(R.id.iv_img2))
            }
            if (entity.content_img_list.size > 2) {
                Glide.with(context)
                    .load(entity.content_img_list[2])
                    .into(holder.getView<ImageView>(R.id.iv_img3))
            }
        }

        // This behaves like the single-image tap: source becomes author and content_time becomes
        // date, and an empty url does nothing.
        holder.itemView.setOnClickListener {
            if (entity.url.isNotEmpty()){
                val entityNews = NewsDetailEntity()
                entityNews.url = entity.url
                entityNews.author = entity.source
                entityNews.category = entity.category
                entityNews.date = entity.content_time
                entityNews.title = entity.title
                NewsWebActivity.start(context, entityNews)
            }
        }
    }

    private fun bindAd(holder: BaseViewHolder, entity: AdViewEntity) {
        val frameLayout = holder.getView<FrameLayout>(R.id.frame_ad)
        // The divider is looked up as a TextView but is used only as a plain View to toggle
        // visibility.
        val line: View = holder.getView<TextView>(R.id.line)
        val adView = entity.adView;
        // Without an ad view, both the ad container and its divider collapse, so the row shows
        // nothing.
        if (adView == null) {
            frameLayout.visibility = View.GONE;
            line.visibility = View.GONE
        } else {
            frameLayout.visibility = View.VISIBLE;
            line.visibility = View.VISIBLE
            // Clearing first drops an ad left by a recycled binding. Detaching adView from any
            // current parent is needed because addView throws IllegalStateException for a child
            // that already has one, which happens when the same ad view was shown in another row.
            frameLayout.removeAllViews();
            val parent = adView.parent
            if (parent is ViewGroup) {
                parent.removeView(adView);
            }
            frameLayout.addView(adView);
        }
    }
}
