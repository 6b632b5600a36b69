package com.zm.sport_zy.bean

/**
 * Numeric values such as calories and kilometres are kept as strings.
 */
data class RecordEntity(
    val calories: String,
    val created_at: String,
    val date: String,
    val duration: String,
    val id: Int,
    val kilometres: String,
    val uid: Int,
    val updated_at: String
) {
    /** Kilometres and duration (seconds) as the totals read them. */
    val totalDistance: Double get() = kilometres.toDoubleOrNull() ?: 0.0
    val costTime: String? get() = duration
}
