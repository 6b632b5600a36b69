package com.zm.sport_zy.fragment;

import android.view.View;

import androidx.annotation.NonNull;

/** The row holder of {@link BaseAdapter}: the adapter library's holder with its setters. */
public class BaseViewHolder extends com.chad.library.adapter.base.viewholder.BaseViewHolder {
    /**
     * Public so that BaseAdapter can build it from an inflated row.
     */
    public BaseViewHolder(@NonNull View view) {
        super(view);
    }
}
