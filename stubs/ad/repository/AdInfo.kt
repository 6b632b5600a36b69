/*
 * Stand-in for the ad layer's loaded-ad record (ad.repository.AdInfo), which is not in the
 * sources. It names the slot it was loaded for and whether the load succeeded.
 */
package ad.repository

data class AdInfo(val name: String, val success: Boolean)
