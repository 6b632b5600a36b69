package com.ys.module.task.component

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The thin loading bar over the H5 pages; their chrome clients set its progress. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
