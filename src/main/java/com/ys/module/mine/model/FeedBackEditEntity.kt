package com.ys.module.mine.model

/**
 * A result of the feedback form: type 1 = an image was uploaded ([url] on the server, [path] the
 * picked file), type 2 = the feedback was sent.
 */
class FeedBackEditEntity(val url: String, val path: String, val type: Int)
