/*
 * Carries a state code and a times count, both fixed at construction.
 */
package com.ys.module.walk.data

import data.BaseEntity

class ChargeStatusCoin(
    val state: Int,
    val times: Int
) : BaseEntity()
