/*
 * A generic RecyclerView adapter whose row layout, data list and binding callback are plain
 * properties, filled in through Builder. onCreateViewHolder inflates layoutId, and
 * onBindViewHolder passes the row view and the item at that position to itemBind. A null items
 * list counts as zero rows.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class KotlinDataAdapter<T> : RecyclerView.Adapter<KotlinDataAdapter<T>.MyViewHolder> {
    var items: List<T>? = null
    var layoutId: Int? = null
    var itemBind: ((view: View, data: T) -> Unit)? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    constructor(){}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // layoutId must be set before the first row is created, or the !! throws.
        val view = inflater.inflate(layoutId!!, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null item in the list throws here, and a missing itemBind leaves the row as it was
        // inflated.
        itemBind?.invoke(holder.itemView, items?.get(position)!!)
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        )

    class Builder<B> {
        /**
         * Each setter changes this one adapter, and build returns that same instance.
         */
        var adapter: KotlinDataAdapter<B> = KotlinDataAdapter()
        fun setItems(lists: List<B>): Builder<B> {
            adapter.items = lists
            return this
        }

        fun setLayoutId(layoutId: Int): Builder<B> {
            adapter.layoutId = layoutId
            return this
        }

        fun setItemBind(itemBind: ((view: View, data: B) -> Unit)): Builder<B> {
            adapter.itemBind = itemBind
            return this
        }

        fun build(): KotlinDataAdapter<B> {
            return adapter
        }

    }

}
