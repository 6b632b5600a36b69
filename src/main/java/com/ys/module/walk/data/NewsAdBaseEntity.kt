package com.ys.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

open class NewsAdBaseEntity : MultiItemEntity {
    /**
     * JvmField exposes the itemType field directly while getItemType supplies the interface
     * method.
     */
    @JvmField
    var itemType: Int = 0

    override fun getItemType(): Int {
        return itemType
    }
}
