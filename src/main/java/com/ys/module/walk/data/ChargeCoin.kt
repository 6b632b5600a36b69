/*
 * Carries a single read-only integer, times, as a BaseEntity subtype.
 */
package com.ys.module.walk.data

import data.BaseEntity

class ChargeCoin(val times:Int) :BaseEntity()
