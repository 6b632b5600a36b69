package com.ys.module.mine.model

import data.BaseEntity

/** The user's feedback as /user/feedback/list returns it, newest first. */
class FeedBackListEntity(val list: List<FeedBackItem> = emptyList()) : BaseEntity() {
    /**
     * All fields default to "", which also gives a no-argument constructor.
     */
    class FeedBackItem(val content: String = "", val contact_way: String = "", val url: String = "", val reply: String = "")
}
