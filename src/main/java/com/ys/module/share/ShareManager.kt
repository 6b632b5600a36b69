package com.ys.module.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module_common.R
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The app's sharing: pictures and links to a WeChat chat and WeChat mini-programs, through
 * WeChat's SDK. Without WeChat on the device nothing is sent and the user is told so.
 */
object ShareManager {
    /** The WeChat open-platform app id (the same placeholder as the login's OAuth request). */
    const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

    private const val THUMB_SIZE = 150

    /**
     * Created and registered on first use; Kue.kue must already be set.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(Kue.kue.context, WX_APP_ID, true).apply { registerApp(WX_APP_ID) }
    }

    /** The address [url] as a URL, to read from. */
    fun toUrl(url: String): URL = URL(url)

    /** Downloads [url] into the app's cache and returns the file; blocks, so not on the main thread. */
    fun downloadFile(url: String): File {
        val dir = File(Kue.kue.context.cacheDir, "share").apply { mkdirs() }
        // The name comes from the URL's hash, so sharing the same URL again overwrites the same
        // file.
        val file = File(dir, Integer.toHexString(url.hashCode()))
        // Both streams are closed by use; a network or file error is thrown to the caller.
        toUrl(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    /** Sends [bitmap] to a WeChat chat. */
    fun shareBitmap(bitmap: Bitmap) {
        val message = WXMediaMessage(WXImageObject(bitmap))
        // Keeps the picture's proportions: 600 by 400 gives a 150 by 100 thumbnail.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.height / bitmap.width, true))
        send(message, "img")
    }

    /** Sends a link card to a WeChat chat; its picture [imgUrl] is downloaded first. */
    fun shareLink(url: String, title: String, summary: String, imgUrl: String) {
        // On IO because the thumbnail download blocks.
        GlobalScope.launch(Dispatchers.IO) {
            val message = WXMediaMessage(WXWebpageObject(url))
            message.title = title
            message.description = summary
            if (imgUrl.isNotEmpty()) {
                try {
                    val thumb = BitmapFactory.decodeFile(downloadFile(imgUrl).path)
                    // A file that is not an image decodes to null and the link goes without a
                    // thumbnail; otherwise it is squared to 150 by 150.
                    if (thumb != null) message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true))
                } catch (e: Exception) {
                    // A failed download is only logged, and the link is still sent.
                    Timber.tag("ShareManager").e(e, "thumb $imgUrl")
                }
            }
            send(message, "webpage")
        }
    }

    /** Opens the WeChat mini-program [appId] (its original id) at [path]. */
    fun launchMiniProgram(appId: String, path: String) {
        // wxInstalled has already told the user, so this returns quietly.
        if (!wxInstalled()) return
        val req = WXLaunchMiniProgram.Req()
        req.userName = appId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    fun openMiniProgram(appId: String, path: String) = launchMiniProgram(appId, path)

    private fun send(message: WXMediaMessage, type: String) {
        if (!wxInstalled()) return
        val req = SendMessageToWX.Req()
        // The type plus the current time keeps transactions of one kind apart.
        req.transaction = type + System.currentTimeMillis()
        req.message = message
        // Sends to a chat, not the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    private fun wxInstalled(): Boolean {
        if (api.isWXAppInstalled) return true
        ToastUtils.toast(Kue.kue.context.getString(R.string.share_no_wechat))
        return false
    }
}
