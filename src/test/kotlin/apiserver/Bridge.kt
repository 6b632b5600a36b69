package apiserver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ys.module.task.component.TaskFragment
import com.zm.common.router.KueRouter
import configs.H5
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import wendu.webviewjavascriptbridge.WVJBWebView

/** Opens the task page through the router, as the app opens it, and returns its bridge view. */
fun openTaskPage(activity: FragmentActivity): WVJBWebView {
    KueRouter.mLastClickTime = 0
    KueRouter.push("/module_task/index", mapOf("url" to H5.h5_BASE_URL + "/task.html"))
    eventually { activity.supportFragmentManager.fragments.any { it is TaskFragment && it.view != null } }
    val fragment = activity.supportFragmentManager.fragments.last { it is TaskFragment }
    return fragment.requireView().findViewById(com.ys.module.task.R.id.webview)!!
}

/** Hands [message] to the app's bridge in [webview] as the page's bridge script does, and runs what it starts. */
fun sendToBridge(webview: WebView, message: JSONObject) {
    val bridge = shadowOf(webview).getJavascriptInterface("WVJBNative")
    bridge.javaClass.getDeclaredMethod("send", String::class.java)
        .apply { isAccessible = true }.invoke(bridge, message.toString())
    shadowOf(Looper.getMainLooper()).idle()
}

/** The page calls the app's handler [name]. */
fun sendBridgeCall(webview: WebView, name: String, data: Any?, callbackId: String = "js_1") =
    sendToBridge(webview, JSONObject().put("handlerName", name).put("data", data ?: JSONObject.NULL).put("callbackId", callbackId))

/** The messages (calls and answers) the app sent to the page in [scripts]. */
fun bridgeMessages(scripts: List<String>) = scripts.mapNotNull { script ->
    Regex("_handleMessageFromNative\\((.*)\\);$").find(script)?.let { JSONObject(it.groupValues[1]) }
}

fun List<JSONObject>.calls(name: String) = filter { it.optString("handlerName") == name }

fun List<JSONObject>.answer(callbackId: String = "js_1") =
    lastOrNull { it.optString("responseId") == callbackId }?.opt("responseData")

fun DialogFragment.find(id: Int): View = dialog!!.findViewById<View>(id)!!

/** Watches the video the dialog is showing to its end (the ad's close button). */
fun DialogFragment.watchVideo() {
    eventually { findCloseButton(dialog!!.window!!.decorView) != null }
    findCloseButton(dialog!!.window!!.decorView)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun findCloseButton(view: View): Button? = when {
    view is Button && view.text == "关闭" -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCloseButton(view.getChildAt(it)) }
    else -> null
}
