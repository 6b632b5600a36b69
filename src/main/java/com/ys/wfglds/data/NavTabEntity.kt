package com.ys.wfglds.data

/**
 * One bottom tab: the route of its fragment and its title.
 */
data class NavTabEntity(val path: String, val name: String)
