/*
 * Stand-in for WeChat's sign-in (the WeChat SDK's OAuth request, which WeChat answers with a code),
 * a sign-in service that can't be had here. It answers as a device without WeChat does: WeChat
 * can't be asked, so no code ever comes back.
 */
package wechat

import android.content.Context

object WeChatSignIn {
    /** Asks WeChat for an OAuth code, which goes to [onCode]; false when WeChat can't be asked. */
    fun requestCode(context: Context, onCode: (String) -> Unit): Boolean = false
}
