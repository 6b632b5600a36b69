/*
 * Shows one row per app in a RecyclerView, with the app's icon, name, share as a two-decimal
 * percentage and a progress bar. replaceItems swaps the whole list and redraws every row.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder copies the fields of the
 * AppPowerItem at that position into the cached views.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ys.module.walk.data.ActivityEntity
import com.zm.common.adapter.ItemViewHolder
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.AppPowerItem

class BatteryListAdapter : RecyclerView.Adapter<BatteryListAdapter.MineViewHolder>(){
    val items: MutableList<AppPowerItem> = arrayListOf()
    /**
     * The list is copied into items, so later changes to the caller's list do not reach the
     * adapter.
     */
    fun replaceItems(lists: List<AppPowerItem>) {
        items.clear()
        items.addAll(lists)
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return items.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_battery_list_layout, parent, false)
        return MineViewHolder(view)
    }
    override fun onBindViewHolder(holder: MineViewHolder, position: Int) {
        // The icon view is switched to a software layer on every bind, before its drawable is set.
        holder.icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null) //软件渲染
        val item: AppPowerItem = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.nameView.setText(item.name)
        // The number is formatted with the default locale, so 12.5 shows as "12.50%" with a point
        // or a comma.
        holder.numView.setText(String.format("%.2f",item.percent) + "%")
        // toInt drops the fraction, so 12.99 fills the bar to 12.
        holder.progressBar.setProgress(item.percent.toInt())
    }
    /**
     * The row layout must contain all four ids, or the !! calls throw when the holder is built.
     */
    class MineViewHolder(itemView: View) : ItemViewHolder<ActivityEntity>(itemView) {
        var icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)!!
        var progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)!!
        var nameView: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
        var numView: TextView = itemView.findViewById<TextView>(R.id.tv_num)!!
    }
}
