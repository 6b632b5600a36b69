/*
 * Wraps an optional, mutable ad View that defaults to null.
 */
package com.ys.module.walk.data

import android.view.View

data class AdViewEntity(var adView: View? = null) : NewsAdBaseEntity() {

    /**
     * Fixed at 2 for every instance.
     */
    override val itemType: Int get() = 2

}
