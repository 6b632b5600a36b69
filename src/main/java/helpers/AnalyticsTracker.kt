package helpers

/** The analytics calls under the names the app's other versions use; see [Analytics]. */
object AnalyticsTracker {
    /**
     * Every name forwards to Analytics.track, so all report the same event.
     */
    fun track(event: String, values: List<String>) = Analytics.track(event, values)
    fun trackEvent(event: String, values: List<String>) = Analytics.track(event, values)
    fun report(event: String, values: List<String>) = Analytics.track(event, values)
    fun reportEvent(event: String, values: List<String>) = Analytics.track(event, values)
    fun logEvent(event: String, values: List<String>) = Analytics.track(event, values)
    fun onEvent(event: String, values: List<String>) = Analytics.track(event, values)
}
