package repository

import com.zm.common.Kue
import configs.http

/** Reports when a game page (WebViewPageFragment, X5WebViewPageFragment) is left and come back to; the game id is the page's. */
object GameRepository {
    fun onGameResume(gameId: String) = report(gameId, "resume")

    fun onGamePause(gameId: String) = report(gameId, "pause")

    private fun report(gameId: String, state: String) {
        // The answer, and any failure, is never read.
        Kue.kue.http.post {
            url = "/game/state"
            // For example {"game": id, "state": "pause"}.
            data = mapOf("game" to gameId, "state" to state)
        }
    }
}
