/*
 * Base list item for a multi-type adapter, reporting item type 0 unless a subclass overrides it.
 */
package com.ys.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

open class NewsAdBaseEntity : MultiItemEntity {
    open override val itemType: Int
        get() = 0
}
