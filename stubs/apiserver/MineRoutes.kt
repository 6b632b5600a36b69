/*
 * The account endpoints of the API server stand-in: tourist, phone-code and WeChat sign-in,
 * WeChat and phone binding, the user, account deletion, the contact QQ and feedback. Users, sent
 * codes, bindings and feedback are kept in memory; the device's session is the last sign-in.
 */
package apiserver

import java.util.WeakHashMap

class MineState {
    class User(val id: Int, val member: Int) {
        val token = "token-$id-" + System.nanoTime()
        var phone = ""
        var openId = ""
        var deleted = 0
        val feedback = mutableListOf<Map<String, String>>()

        fun toData() = mapOf(
            "id" to id, "token" to token, "user_name" to (phone.ifEmpty { "游客$id" }), "head_img" to "",
            "member" to member, "deleted" to deleted, "need_bind_phone" to false
        )
    }

    val users = mutableListOf<User>()
    /** The last code sent to each phone number. */
    val codes = mutableMapOf<String, String>()
    /** Each device's (udi's) tourist account. */
    val tourists = mutableMapOf<String, User>()
    var current: User? = null
    var currentUdi = ""
    var contactQQ = "加qq:800012345"

    fun newUser(member: Int) = User(users.size + 1, member).also { users += it }

    /** Makes [user] the device's session; a deleted account is only answered (deleted = 1). */
    fun signIn(user: User, udi: String): Map<String, Any> {
        if (user.deleted == 1) return user.toData()
        current = user
        if (udi.isNotEmpty()) currentUdi = udi
        return user.toData()
    }

    fun signedIn() = current ?: throw ApiServer.ApiError(401, "请先登录")

    fun checkCode(phone: String, code: String) {
        if (code.isEmpty() || codes[phone] != code) throw ApiServer.ApiError(1, "验证码错误")
        codes.remove(phone)
    }
}

private val states = WeakHashMap<ApiServer, MineState>()

val ApiServer.mine: MineState
    get() = synchronized(states) { states.getOrPut(this) { MineState() } }

internal fun ApiServer.mineRoutes() {
    route("/login/temp") { call ->
        val udi = call.string("udi")
        val tourist = mine.tourists.getOrPut(udi) { mine.newUser(0) }
        mine.signIn(tourist, udi)
    }
    route("/check/send_code_check") { call ->
        val phone = call.string("phone")
        if (phone.length != 11) throw ApiServer.ApiError(1, "手机号格式错误")
        mine.codes[phone] = (1000..9999).random().toString()
        null
    }
    route("/login/phone") { call ->
        val phone = call.string("phone")
        mine.checkCode(phone, call.string("code"))
        val user = mine.users.firstOrNull { it.phone == phone } ?: mine.newUser(1).also { it.phone = phone }
        mine.signIn(user, call.string("udi"))
    }
    route("/login/wx") { call ->
        val user = mine.users.firstOrNull { it.openId == call.string("open_id") }
            ?: throw ApiServer.ApiError(1000, "该微信未绑定账号，请先用手机号登录")
        mine.signIn(user, call.string("udi"))
    }
    route("/bind/wx") { call ->
        val user = mine.signedIn()
        val openId = call.string("open_id")
        if (mine.users.any { it.openId == openId && it !== user }) throw ApiServer.ApiError(2, "该微信已绑定其他账号")
        user.openId = openId
        user.toData()
    }
    route("/bind/phone") { call ->
        val user = mine.signedIn()
        val phone = call.string("phone")
        mine.checkCode(phone, call.string("code"))
        if (mine.users.any { it.phone == phone && it !== user }) throw ApiServer.ApiError(2, "该手机号已绑定其他账号")
        user.phone = phone
        null
    }
    route("/user") { mine.signedIn().toData() }
    route("/user/delete") {
        mine.signedIn().deleted = 1
        val tourist = mine.newUser(0)
        mine.tourists[mine.currentUdi] = tourist
        mine.signIn(tourist, mine.currentUdi)
    }
    route("/getContactQQ") { mine.contactQQ }
    route("/user/feedback/add") { call ->
        mine.signedIn().feedback.add(0, mapOf(
            "content" to call.string("content"), "contact_way" to call.string("contact_way"), "url" to call.string("url")
        ))
        null
    }
    route("/user/feedback/list") { mapOf("list" to mine.signedIn().feedback) }
    route("/upload") { call -> "$url/upload/" + call.string("file").substringAfterLast('/') }
}
