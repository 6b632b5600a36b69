/*
 * Value-compared record of three integers, passed around as a BaseEntity subtype.
 */
package com.ys.module.walk.data

import data.BaseEntity

data class AddCoin(val position: Int, val coin: Int, val isDouble: Int) : BaseEntity()
