package com.ys.module.walk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hacknife.wifimanager.data.Wifi
import com.ys.module.walk.R

/**
 * The nearby networks: name, state, and the ad an entry carries. A tap hands the row's position
 * to the item click listener.
 */
class SwitchWifiAdapter(private var data: List<Wifi>) : RecyclerView.Adapter<SwitchWifiAdapter.Holder>() {
    private var onItemClick: ((Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_wifi_name)!!
        val state: TextView = view.findViewById(R.id.tv_wifi_state)!!
        val ad: FrameLayout = view.findViewById(R.id.fl_wifi_ad)!!
    }

    fun setData(list: List<Wifi>) {
        data = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch_wifi, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val wifi = data[position]
        holder.name.text = wifi.name
        holder.state.text = when {
            wifi.isConnected -> "已连接"
            wifi.isSaved -> "已保存"
            wifi.isEncrypt -> "加密"
            else -> "开放"
        }
        holder.ad.removeAllViews()
        wifi.adView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            holder.ad.addView(it)
        }
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.adapterPosition) }
    }
}
