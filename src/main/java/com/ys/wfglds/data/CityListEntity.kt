/*
 * Holds one city's weather summary, with a default on every field so partial data still
 * constructs.
 */
package com.ys.wfglds.data

data class CityListEntity(
    val air_level: String? = "",
    var city_id: String = "",
    var city_name: String = "",
    val day: String? = "",
    val id: Int? = 0,
    val max_temperature: String = "",
    val min_temperature: String = "",
    val weather: String? = ""
)
