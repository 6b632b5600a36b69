/*
 * The API stand-in's game, share-poster and task endpoints (GameRepository's): the plane, jump and
 * block games pay coins by level into this device's balance, a watched video pays the same again,
 * and the share poster's data names pictures that the stand-in serves itself.
 */
package apiserver

import java.io.ByteArrayOutputStream
import java.util.WeakHashMap
import java.util.zip.CRC32
import java.util.zip.Deflater

/** This device's game state on one stand-in server. */
class GameState {
    var coins = 0
    val finishedTasks = mutableListOf<Int>()
    /** Each game's last won level, which its video may double once. */
    val wonLevels = mutableMapOf<String, Int>()
}

private val states = WeakHashMap<ApiServer, GameState>()

val ApiServer.game: GameState
    get() = synchronized(states) { states.getOrPut(this) { GameState() } }

/** Coins a won level pays. */
fun levelCoins(level: Int) = 10 * level

internal fun ApiServer.gameRoutes() {
    for (name in listOf("plane", "jump", "fankuai")) {
        route("/$name/win") { call ->
            val level = call.params.optInt("level")
            if (level <= 0) throw ApiServer.ApiError(1, "关卡错误")
            game.wonLevels[name] = level
            pay(levelCoins(level))
        }
        route("/$name/ad_view") { call ->
            val level = call.params.optInt("level")
            if (game.wonLevels.remove(name) != level) throw ApiServer.ApiError(2, "未通关，不能翻倍")
            pay(levelCoins(level))
        }
    }
    route("/bddTask/finishTask") { call ->
        val id = call.params.optInt("id")
        if (id in game.finishedTasks) throw ApiServer.ApiError(1, "任务已完成")
        game.finishedTasks += id
        null
    }
    file("/static/share_bg.png", png(0xFFFFE0B2.toInt()))
    file("/static/share_logo.png", png(0xFF2F80ED.toInt()))
    route("/shareQrcode/getData") {
        mapOf(
            "id" to 1, "channel" to "b00022", "status" to 1, "version" to "1",
            "bg_img" to "$url/static/share_bg.png", "logo_img" to "$url/static/share_logo.png",
            "domain" to url, "created_at" to "2026-01-01 00:00:00", "updated_at" to "2026-01-01 00:00:00"
        )
    }
}

private fun ApiServer.pay(coins: Int): Map<String, Int> {
    game.coins += coins
    return mapOf("coin" to coins)
}

/** A 16x16 PNG of one colour (ARGB). */
private fun png(argb: Int): ByteArray {
    val size = 16
    val raw = ByteArrayOutputStream()
    repeat(size) {
        raw.write(0)
        repeat(size) {
            raw.write(argb shr 16 and 0xFF); raw.write(argb shr 8 and 0xFF); raw.write(argb and 0xFF); raw.write(argb ushr 24)
        }
    }
    val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
    val zipped = ByteArrayOutputStream()
    val buffer = ByteArray(4096)
    while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer))
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
        val body = type.toByteArray() + data
        out.write(int(data.size)); out.write(body)
        out.write(int(CRC32().apply { update(body) }.value.toInt()))
    }
    chunk("IHDR", int(size) + int(size) + byteArrayOf(8, 6, 0, 0, 0))
    chunk("IDAT", zipped.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

private fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
