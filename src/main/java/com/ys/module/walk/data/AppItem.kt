/*
 * Value-compared record of a drawable, a name and a float percent.
 */
package com.ys.module.walk.data

import android.graphics.drawable.Drawable

data class AppItem(
    val img: Drawable,
    val name: String,
    val percent: Float
)
