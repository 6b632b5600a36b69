/*
 * Holds two read-only integers, received and limit, as a BaseEntity subtype.
 */
package com.ys.module.walk.data

import data.BaseEntity

class CanExchangeCoin(val received: Int, val limit: Int) : BaseEntity()
