package utils

import com.ys.wfglds.R

/** The widget's weather picture for a weather text such as "晴", "多云", "小雨". */
object WeatherIcon {
    fun getIcon(weather: String?): Int {
        val text = weather ?: ""
        return when {
            text.contains("雪") -> R.drawable.weather_snow
            text.contains("雨") -> R.drawable.weather_rain
            text.contains("多云") -> R.drawable.weather_cloudy
            text.contains("阴") -> R.drawable.weather_overcast
            text.contains("晴") -> R.drawable.weather_sunny
            else -> R.drawable.weather_unknown
        }
    }
}
