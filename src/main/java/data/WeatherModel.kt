package data

/**
 * One weather entry as the widget reads it from SP: an hour of "weather_hour_24"
 * (weather_hour "HH:00", temperature, weather) or a day of "weather_day_15"
 * (weather_date "yyyy-MM-dd", max_temperature, day_weather).
 */
data class WeatherModel(
    val weather_hour: String? = null,
    val temperature: String? = null,
    val weather: String? = null,
    val weather_date: String? = null,
    val max_temperature: String? = null,
    val day_weather: String? = null
)
