package data

/** The day's calendar: the yellow-calendar should/avoid text and the widget's rotating activities. */
data class CalendarEntity(val yellow_calendar: YellowCalendar?, val icon_conf: List<IconConf>?) {
    data class YellowCalendar(val should: String?, val avoid: String?)

    /**
     * Every field is nullable, since fields absent from the answer stay null.
     */
    data class IconConf(val icon_url: String?, val text: String?, val button_text: String?, val target_url: String?)
}
