/*
 * RecyclerView adapter over a fixed list of ActivityEntity that shows each entry's image with
 * rounded corners and opens its link through a browser chooser on tap. Each bind sends the image
 * URL to the configs load helper and then to Glide with a center-crop and 8 dp corner transform. A
 * tap parses the link into a VIEW intent and checks with resolveActivity before starting it.
 * Toasts report a missing handler or any exception.
 */
package com.ys.module.walk.adapter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.ys.module.walk.R
import com.ys.module.walk.data.ActivityEntity
import com.zm.common.adapter.ItemViewHolder
import com.zm.common.util.ScreenUtils
import configs.load

class ActivityAdapter(_data: List<ActivityEntity>) :
    RecyclerView.Adapter<ActivityAdapter.MineViewHolder>() {
    /**
     * The constructor list is stored as-is with no copy, so changes the caller makes to a mutable
     * list show up on the next bind of the affected rows.
     */
    val data: List<ActivityEntity> = _data

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MineViewHolder, position: Int) {
        holder.img.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        load(holder.img, data[position].img)
        val img = data[position].img

        val requestOptions = RequestOptions()
        // 8 dp is converted to pixels for the corner radius; CenterCrop runs first, so the image
        // is cropped to the view bounds before its corners are rounded.
        val roundedCorners = RoundedCorners(ScreenUtils.dpToPxInt(8f))
        requestOptions.transforms(CenterCrop(), roundedCorners);

        // The suffix test ignores case, so "a.GIF" takes the animated asGif path, while a URL with
        // a query after ".gif" takes the static path.
        if (img.endsWith(".gif", true)) {
            Glide.with(holder.img.context)
                .asGif()
                .load(img)
                .apply(requestOptions)
                .into(holder.img)
        } else {
            Glide.with(holder.img.context)
                .load(img)
                .apply(requestOptions)
                .into(holder.img)
        }

        // The link is captured at bind time, so the listener acts on the entry bound at that
        // moment, not on whatever the position holds later.
        val link = data[position].link
        holder.itemView.setOnClickListener {
            // An empty link makes the tap do nothing.
            if (link.isNotEmpty()) {
                try {
                    val uri = Uri.parse(link)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (holder.itemView.context != null) {
                        // MATCH_DEFAULT_ONLY restricts the lookup to activities that accept
                        // default VIEW intents; a null result means nothing can open this URI, and
                        // the user gets a toast instead of a failed launch.
                        val launchIntent =
                            holder.itemView.context.packageManager.resolveActivity(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        //launchIntent不为空的话就说明会有程序匹配这个action
                        if (launchIntent != null) {
                            // Wrapping the intent in a chooser shows the picker every time, even
                            // when a default handler is set.
                            holder.itemView.context.startActivity(Intent.createChooser(intent,"请选择浏览器"))
                        } else {
                            Toast.makeText(holder.itemView.context, "没有匹配的程序", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from parsing the link or starting the activity ends here as a
                    // toast rather than propagating out of the click.
                    Toast.makeText(holder.itemView.context, "跳转异常", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineViewHolder {
        return MineViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_activity_list, parent, false)
        )
    }


    /**
     * The holder only caches iv_img; binding reads entries from data by position rather than from
     * the holder.
     */
    class MineViewHolder(itemView: View) : ItemViewHolder<ActivityEntity>(itemView) {
        internal var img: ImageView = itemView.findViewById(R.id.iv_img)!!
    }
}
