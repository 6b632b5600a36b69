package helpers

/** The walk screen's name for the analytics; see [Analytics]. */
object KueBigDataManager {
    /**
     * Same as Analytics.track.
     */
    fun track(event: String, values: List<String>) = Analytics.track(event, values)
}
