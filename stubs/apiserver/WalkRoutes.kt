/*
 * The API stand-in's walk-tab endpoints (WalkRepository's): each user's floating coin bubbles and
 * red packets pay into that user's coins, saved steps are kept, and the activities, bubbles,
 * calendar, tasks and server popups are what the operator (tests, launcher) sets. Users are told
 * apart by the token their requests carry.
 */
package apiserver

import java.util.WeakHashMap

class WalkState {
    class Bubble(val coin: Int, val random: Boolean) {
        var takenAt = 0L
        var doubled = false
    }

    class RedPacket(val coin: Int) {
        var taken = false
    }

    class User {
        var coins = 0
        var steps = 0L
        var stepSaves = 0
        var receivedStepCoins = 0
        val bubbles = listOf(Bubble(20, false), Bubble(30, false), Bubble(50, true), Bubble(40, false))
        val redPackets = listOf(RedPacket(10), RedPacket(20), RedPacket(30), RedPacket(50))
        var tasks: List<Map<String, Any>> = listOf(mapOf("id" to 11, "receive_coin_status" to 0, "coin" to 5000))
    }

    val users = mutableMapOf<String, User>()

    /** How long a taken bubble stays away before the server fills it again. */
    var bubbleRefillMillis = 10 * 60 * 1000L
    var redPacketImg = ""
    var activityBubbles = mutableListOf(
        mapOf("id" to 1, "activity_name" to "做任务", "campaign_id" to "task", "img_url" to "", "url" to "/module_task/index", "url_type" to 1)
    )
    var newActivities = mutableMapOf<String, List<Map<String, Any>>>(
        "normal_activity" to listOf(activity(1, "签到领金币", "/module_task/index"), activity(2, "幸运抽奖", "/module_lottery/index"),
            activity(3, "充电赚钱", "/module_charging_game/index")),
        "wheel_activity" to listOf(activity(4, "每日红包雨", "https://example.com/red_rain"), activity(5, "好友邀请", "https://example.com/invite")),
        "banner_activity" to listOf(activity(6, "健康资讯", "/module_news/index"))
    )
    var yellowCalendar = mapOf("should" to "出行 会友 纳财", "avoid" to "动土 安葬")
    var yunKongDialogs = mutableListOf<Map<String, Any>>()

    companion object {
        fun activity(id: Int, name: String, link: String) = mapOf(
            "id" to id, "name" to name, "img" to "", "link" to link, "sort" to id, "campaign_id" to "c$id",
            "start_time" to "2026-01-01 00:00:00", "end_time" to "2099-01-01 00:00:00"
        )
    }
}

private val states = WeakHashMap<ApiServer, WalkState>()

val ApiServer.walk: WalkState
    get() = synchronized(states) { states.getOrPut(this) { WalkState() } }

fun ApiServer.walkUser(token: String = ""): WalkState.User = walk.users.getOrPut(token) { WalkState.User() }

internal fun ApiServer.walkRoutes() {
    route("/getRandomCoin/getCoinList") { call ->
        val now = System.currentTimeMillis()
        walkUser(call.token).bubbles.map {
            if (it.takenAt != 0L && now - it.takenAt >= walk.bubbleRefillMillis) it.takenAt = 0
            mapOf("coin" to it.coin, "is_get" to if (it.takenAt != 0L) 1 else 0, "is_random" to if (it.random) 1 else 0)
        }
    }
    route("/getRandomCoin/addCoin") { call ->
        val user = walkUser(call.token)
        val bubble = user.bubbles.getOrNull(call.params.optInt("position", -1)) ?: throw ApiServer.ApiError(1, "气泡不存在")
        if (call.params.optInt("add_double") == 1) {
            if (bubble.takenAt == 0L || bubble.doubled) throw ApiServer.ApiError(2, "不能翻倍")
            bubble.doubled = true
        } else {
            if (bubble.takenAt != 0L) throw ApiServer.ApiError(3, "已经领取过了")
            bubble.takenAt = System.currentTimeMillis()
            bubble.doubled = false
        }
        user.coins += bubble.coin
        mapOf("coin" to bubble.coin)
    }
    route("/floatRedPackage/getUserFloatRedPackage") { call ->
        val packets = walkUser(call.token).redPackets.mapIndexed { i, it ->
            mapOf("img" to walk.redPacketImg, "position" to i, "is_get" to if (it.taken) 1 else 0, "coin" to it.coin)
        }
        mapOf("status" to 1, "list" to packets)
    }
    route("/floatRedPackage/addCoin") { call ->
        val user = walkUser(call.token)
        val packet = user.redPackets.getOrNull(call.params.optInt("position", -1)) ?: throw ApiServer.ApiError(1, "红包不存在")
        if (packet.taken) throw ApiServer.ApiError(2, "已经领取过了")
        packet.taken = true
        user.coins += packet.coin
        mapOf("coin" to packet.coin)
    }
    route("/activityBubble/getActivityBubble") { walk.activityBubbles }
    route("/homePage/getNewActivityList") { walk.newActivities }
    route("/calendar/getCalendar") { mapOf("yellow_calendar" to walk.yellowCalendar, "icon_conf" to emptyList<Any>()) }
    route("/userStep/saveStep") { call ->
        val user = walkUser(call.token)
        user.steps = call.params.optLong("newStep")
        user.stepSaves++
        null
    }
    route("/step/getReceivedCoin") { call -> mapOf("received" to walkUser(call.token).receivedStepCoins, "limit" to 1000) }
    route("/bddTask/getTasks") { call -> walkUser(call.token).tasks }
    route("/yunKong/getDialogList") { walk.yunKongDialogs }
}
