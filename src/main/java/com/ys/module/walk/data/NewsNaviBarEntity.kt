/*
 * Describes one news navigation bar entry by app id, app name, numeric id and name.
 */
package com.ys.module.walk.data

data class NewsNaviBarEntity(
    val appid: String,
    val appname: String,
    val id: Int,
    val name: String
)
