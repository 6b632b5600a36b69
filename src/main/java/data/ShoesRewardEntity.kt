package data

/** A shoe bonus: success says there is one to show, with its coins, shoe level and image. */
data class ShoesRewardEntity(val success: Boolean, val amount: Int, val level: Int, val img: String?)
