/*
 * Part of the stand-in for the maker's private skin library (com.zm.lib.skinmanager), which no
 * registry serves. The default skin is the app's own resources.
 */
package com.zm.lib.skinmanager.skinresources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SkinResources {
    public int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
