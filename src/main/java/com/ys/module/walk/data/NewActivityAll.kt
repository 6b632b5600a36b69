/*
 * Groups ActivityEntity lists into banner, normal and wheel sets, each nullable and reassignable.
 */
package com.ys.module.walk.data

class NewActivityAll {
    var banner_activity: List<ActivityEntity>? = null
    var normal_activity: List<ActivityEntity>? = null
    var wheel_activity: List<ActivityEntity>? = null
}
