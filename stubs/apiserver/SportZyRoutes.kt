/*
 * Stand-in for the server's step-record and ranking endpoints of the review shell (/huawei/...).
 * This device's runs are kept one a day; the ranking holds the other accounts' step totals, set by
 * the operator (tests, launcher), with this device's best day among them.
 */
package apiserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/** One day's run of this device, as the app sent it. */
private class SportZyRecord(val id: Int, val date: String, var duration: String, var kilometres: String, var calories: String,
                    val createdAt: String, var updatedAt: String)

/** This device's runs, by day. */
private val ApiServer.sportZyRecords get() = sportZyState.records

/** The other accounts of the ranking: nickname to steps. */
val ApiServer.sportZyRanking: MutableMap<String, Int> get() = sportZyState.ranking

private class SportZyState {
    val records = LinkedHashMap<String, SportZyRecord>()
    val ranking = LinkedHashMap<String, Int>()
}

private val states = HashMap<ApiServer, SportZyState>()
private val ApiServer.sportZyState get() = synchronized(states) { states.getOrPut(this) { SportZyState() } }

private const val ME = "我"
private const val METRES_PER_STEP = 0.6

internal fun ApiServer.sportZyRoutes() {
    route("/huawei/addRecord") { call ->
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val date = call.string("date").ifEmpty { throw ApiServer.ApiError(1, "缺少日期") }
        val record = sportZyRecords.getOrPut(date) { SportZyRecord(sportZyRecords.size + 1, date, "0", "0", "0", now, now) }
        record.duration = call.string("duration")
        record.kilometres = call.string("kilometres")
        record.calories = call.string("calories")
        record.updatedAt = now
        val place = ranked().indexOfFirst { it.first == ME } + 1
        mapOf("id" to record.id.toString(), "name" to ME, "ranging" to place)
    }
    route("/huawei/recordList") {
        sportZyRecords.values.map {
            mapOf("id" to it.id, "uid" to 1, "date" to it.date, "duration" to it.duration, "kilometres" to it.kilometres,
                "calories" to it.calories, "created_at" to it.createdAt, "updated_at" to it.updatedAt)
        }
    }
    route("/huawei/rankList") {
        ranked().mapIndexed { index, (name, steps) ->
            mapOf("nickname" to name, "step" to steps, "rank" to index + 1, "headimgurl" to "")
        }
    }
}

/** Everyone by steps, most first; this device counts with its best day. */
private fun ApiServer.ranked(): List<Pair<String, Int>> {
    val mine = sportZyRecords.values.maxOfOrNull { ((it.kilometres.toDoubleOrNull() ?: 0.0) * 1000 / METRES_PER_STEP).roundToInt() }
    val all = sportZyRanking.toList() + listOfNotNull(mine?.let { ME to it })
    return all.sortedByDescending { it.second }
}
