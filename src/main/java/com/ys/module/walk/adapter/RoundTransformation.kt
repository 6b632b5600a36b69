package com.ys.module.walk.adapter

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation that rounds an image's corners by [radiusDp] dp.
 */
class RoundTransformation(context: Context, radiusDp: Int) : BitmapTransformation() {
    private val radius = Math.max(1, (radiusDp * context.resources.displayMetrics.density).toInt())

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is RoundTransformation && other.radius == radius

    override fun hashCode(): Int = "RoundTransformation".hashCode() * 31 + radius
}
