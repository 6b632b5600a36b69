package com.ys.module.walk.utils

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** Pauses and resumes the animated images (GIFs) inside a view while its page is away. */
object ViewAnimationUtils {
    @JvmStatic
    fun switchState(isNeedResume: Boolean, view: View?) {
        // Recurses through groups. A null view, any other view and a drawable that isn't
        // Animatable are all skipped.
        when (view) {
            is ImageView -> (view.drawable as? Animatable)?.let { if (isNeedResume) it.start() else it.stop() }
            is ViewGroup -> for (i in 0 until view.childCount) switchState(isNeedResume, view.getChildAt(i))
        }
    }
}
