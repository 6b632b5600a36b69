package apiserver

/** The H5 pages' reports: game pause/resume states and the pages opened with report=1. */
internal val gameStates = mutableMapOf<String, String>()
internal val joinedGames = mutableListOf<Map<String, String>>()

internal fun ApiServer.taskRoutes() {
    route("/game/state") { call ->
        gameStates[call.string("game")] = call.string("state")
        null
    }
    route("/report/joinGame") { call ->
        joinedGames += call.params.keys().asSequence().associateWith { call.string(it) }
        null
    }
}
