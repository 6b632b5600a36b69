package com.zm.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row holding an item of type T. */
open class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
