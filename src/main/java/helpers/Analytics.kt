package helpers

import com.chongdian.datareport.BigDataReportHelp

/**
 * The app's event analytics. An event is a name ("user_action") and its values, of which the second
 * names the action; each goes to the big-data report service. The app's versions call it under
 * several names, which all report the same way.
 */
object Analytics {
    val tracker get() = helpers.AnalyticsTracker
    val AnalyticsTracker get() = helpers.AnalyticsTracker

    fun track(event: String, values: List<String>) {
        // ["walk", "sign"] reports action "sign"; with fewer than two values the action is "".
        BigDataReportHelp.report(event, values.getOrElse(1) { "" }, values)
    }

    fun onEvent(event: String, values: List<String>) = track(event, values)
    fun report(event: String, values: List<String>) = track(event, values)
    fun sendEvent(event: String, values: List<String>) = track(event, values)
}
