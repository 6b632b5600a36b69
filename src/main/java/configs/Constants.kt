package configs

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.google.gson.Gson
import com.zm.common.Kue
import android.provider.Settings

/** The route name of the main screen: forward(APP_MAIN) pops every pushed page. */
const val APP_MAIN = "/main/index"

object Constants {
    /**
     * Shared by the response parsers in Response.kt.
     */
    val gson = Gson()

    /** The app's version name, sent to the server as "ver". */
    val VERSION: String by lazy {
        // Lazy, so Kue.kue must be set up before the first read.
        val context = Kue.kue.context
        // A null version name gives "".
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /**
     * Read anew on every access.
     */
    val PACKAGE_NAME: String get() = Kue.kue.context.packageName

    /** This device's Android id, for the H5 pages' device information. */
    val ANDROID_ID: String by lazy {
        // Stays "" when the system returns no id.
        Settings.Secure.getString(Kue.kue.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /** The IMEI where the device gives it; empty otherwise. */
    var IMEI = ""

    /** The signed-in user's invitation code, which the share poster carries; empty when unknown. */
    var INVITE_CODE = ""

    /** The install id under the name the H5 pages use. */
    val UUID: String get() = UDI

    /** The store-review state (审核): the app then hides ads, feedback and the step notification's views. */
    var DYNAMIC_REVIEW_STATE = false

    /** The install channel, sent as "qid". */
    var QID = ""

    /** This install's device id, sent as "udi": made once and kept in the app's preferences. */
    val UDI: String by lazy {
        val sp = Kue.kue.sp
        // The first read makes a random UUID and stores it. Later reads, even after a restart, get
        // the same one until the app's data is cleared.
        sp.getString("udi", null) ?: java.util.UUID.randomUUID().toString().also { sp.edit().putString("udi", it).apply() }
    }

    /** The user signed in on this device (MineService.updateUserInfo sets them): id, and whether a tourist. */
    var UID = 0
    var IS_TOURIST = true

    /** The last WeChat sign-in's openid and access token, and what the account has bound. */
    var WX_OPENID = ""
    var WX_ACCESS_TOKEN = ""
    var BIND_WX = ""
    var BIND_PHONE = ""

    /** The bundled bottom tabs, used when neither the server nor the cache gives three. */
    const val SP_NAV_CONFIG = """{"data":[""" +
        """{"path":"/module_walk/index","name":"首页"},""" +
        """{"path":"/module_news/index","name":"资讯"},""" +
        """{"path":"/module_task/index","name":"任务"}]}"""

    /** The scene type of the result page on show (clean_succ), -1 when none is. */
    var mCurrentSceneType = -1

    /** The coins of the floating ball, set after a phone speed-up. */
    var SUSPEND_BALL_NUM = 0

    /** The battery level in percent, from the sticky battery broadcast. */
    val CUR_POWER: Int
        get() = batteryStatus()?.let {
            // Integer percent: level 3 of scale 5 gives 60. A scale under 1 is raised to 1 so it
            // never divides by zero.
            it.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / it.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        } ?: 0

    /** True while a charger is plugged in. */
    val CHARGE_CONNECTED: Boolean
        get() = (batteryStatus()?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0

    /**
     * A null receiver registers nothing and just returns the last sticky battery intent, or null.
     */
    private fun batteryStatus(): Intent? =
        Kue.kue.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** The located place as "province#city#district"; the widget shows the city. */
    var LOCATION = ""

    /** The extra (key and value) the widget last started MainActivity with. */
    var intentKey = ""
    var intentValue = ""

    /** This build is not the yunkong (云控) flavour. */
    const val FLAVOR_YUNKONG = false
}
