package data

/** Whether this user has put the home-screen widget up (status 1) and the task's reward. */
data class WidgetCheckEntity(val status: Int, val coin: Int)
