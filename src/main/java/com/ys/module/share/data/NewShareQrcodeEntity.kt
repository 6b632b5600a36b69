package com.ys.module.share.data

import data.BaseEntity

/**
 * Answer of /shareQrcode/switchShare; no caller reads its fields yet.
 */
class NewShareQrcodeEntity : BaseEntity()
