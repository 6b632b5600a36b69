/*
 * Two LiveData observers turn a ShareQrcodeEntity into a screen-sized invitation poster and share
 * it as a bitmap. Each downloads the background and logo images, inflates layout_container
 * off-screen, and sets the background and invite-code text. It then renders a QR code for the
 * domain's stepByDay link with the logo painted over its centre, draws the layout onto a bitmap,
 * and shares it if the web view is still attached. SharePictureObserver fetches images with
 * ShareManager.toUrl, ShareQrcodeObserver with ShareManager.downloadFile. The work runs in
 * GlobalScope and is not cancelled when the page goes away.
 */
package com.ys.module.task.component

import android.graphics.drawable.BitmapDrawable
import java.util.HashMap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.ys.module.share.ShareManager
import com.ys.module.task.R
import com.ys.module.task.data.ShareQrcodeEntity
import com.zm.common.router.KueRouter
import com.zm.common.util.ScreenUtils

import configs.Constants

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

import wendu.webviewjavascriptbridge.WVJBWebView

class SharePictureObserver(val webview: WVJBWebView) : Observer<ShareQrcodeEntity> {
    /**
     * Each emission starts its own coroutine, so two quick emissions build and share two posters
     * independently.
     */
    override fun onChanged(t: ShareQrcodeEntity) {
        // Without a dispatcher, launch runs on Dispatchers.Default, so the blocking downloads and
        // the view measuring and drawing happen off the main thread.
        GlobalScope.launch {
            try {
                val langdi = t.bg_img
                // The whole response is read into memory before decoding. A failed download, or a
                // null decode rejected by the non-null Bitmap type, lands in the outer catch, and
                // nothing is shared.
                val bytes = ShareManager.toUrl(langdi).readBytes()
                val bg: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                val logo2Temp = ShareManager.toUrl(t.logo_img).readBytes()
                val bgLogo: Bitmap = BitmapFactory.decodeByteArray(logo2Temp, 0, logo2Temp.size)
                // Stays null if anything in the inner block throws, which suppresses sharing
                // below.
                var shareImage: Bitmap? = null
                try {
                    val context = KueRouter.getContext()
                    val root = LayoutInflater.from(context)
                        .inflate(R.layout.layout_container, null) as FrameLayout
                    // The view is never attached to a window, so it is measured and laid out by
                    // hand. The layout gets the full screen size, matching the bitmap created
                    // below.
                    root.measure(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    root.layout(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    // context!! throws when KueRouter has no context; the inner catch logs it and
                    // nothing is shared.
                    root.background = android.graphics.drawable.BitmapDrawable(context!!.resources, bg)
                    val invitationCode: TextView = root.findViewById<TextView>(R.id.invitation_code)!!
                    invitationCode.text = context.resources.getString(R.string.mine_invite_code,Constants.INVITE_CODE)
                    var baseUrl = t.domain
                    // The link encoded in the QR code is the entity's domain plus the invite code
                    // and a fixed channelCode value.
                    val shareUrl = "$baseUrl/stepByDay?invitationCode=${Constants.INVITE_CODE}&channelCode=b00022"
                    // Width and height use the same value, so the QR bitmap is square.
                    val qrWidth = ScreenUtils.dpToPxInt(200f)
                    val qrHeight = ScreenUtils.dpToPxInt(200f)
                    var qrccodeByteMap: Bitmap?
                    try {
                        // halfW is half the logo's side, because the logo is scaled to 2*halfW, a
                        // quarter of the QR width. For example, if 200dp is 600px, halfW is 75 and
                        // the logo becomes 150x150.
                        val halfW = qrWidth / 8
                        val hints = HashMap<EncodeHintType, Any>()
                        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                        // The highest error-correction level keeps the code readable even though
                        // the logo covers its centre.
                        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                        hints[EncodeHintType.MARGIN] = 0//去白边
                        // With a zero margin the matrix has no quiet zone, and modules start at
                        // the bitmap edge.
                        var fullMatrix = QRCodeWriter().encode(shareUrl, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints)
                        val halfW1 = fullMatrix.width / 2
                        val halfH1 = fullMatrix.height / 2
                        val m = Matrix()
                        // Separate x and y factors stretch a non-square logo into a square.
                        var sx = (2 * halfW).toFloat() / bgLogo.width
                        var sy = (2 * halfW).toFloat() / bgLogo.height
                        m.setScale(sx, sy); // 设置缩放信息
                        // 将logo图片按martix设置的信息缩放
                        var sourceBitmap = Bitmap.createBitmap(
                            bgLogo, 0, 0,
                            bgLogo.width, bgLogo.height, m, false
                        )
                        val pixels = IntArray(qrWidth * qrHeight)
                        for (y in 0 until qrHeight) {
                            for (x in 0 until qrWidth) {
                                // The bounds around the matrix centre are strict. With a 600px
                                // matrix, halfW1 is 300 and x runs 226 to 374, so x - halfW1 +
                                // halfW gives logo columns 1 to 149, inside the 150-pixel logo.
                                if (x > halfW1 - halfW && x < halfW1 + halfW && y > halfH1 - halfW && y < halfH1 + halfW) {
                                    pixels[y * qrWidth + x] = sourceBitmap.getPixel(
                                        x - halfW1 + halfW,
                                        y - halfH1 + halfW
                                    )
                                } else {
                                    // Outside the logo box, dark modules become opaque black
                                    // (-0x1000000 is 0xFF000000 as an Int) and light ones opaque
                                    // white (-0x1).
                                    if (fullMatrix.get(x, y)) {
                                        pixels[y * qrWidth + x] = -0x1000000
                                    } else {
                                        pixels[y * qrWidth + x] = -0x1
                                    }
                                }
                            }
                        }
                        // Rows are read from the array with a stride of qrWidth, giving an
                        // ARGB_8888 bitmap of qrWidth by qrHeight.
                        qrccodeByteMap = Bitmap.createBitmap(
                            pixels, 0, qrWidth, qrWidth,
                            qrHeight, Bitmap.Config.ARGB_8888
                        )
                    } catch (e: WriterException) {
                        e.printStackTrace()
                        // Only an encoding failure is handled here; the ImageView then gets null
                        // and the poster is drawn without a QR code.
                        qrccodeByteMap = null
                    }
                    val img_QR_code: ImageView = root.findViewById<ImageView>(R.id.img_QRCode)!!
                    img_QR_code.setImageBitmap(qrccodeByteMap)
                    // The output matches the screen size used for the layout, so the inflated view
                    // fills it exactly.
                    shareImage = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(shareImage!!)
                    // Anti-aliasing and bitmap filtering are switched on for everything drawn onto
                    // this canvas.
                    val pfd = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    canvas.drawFilter = pfd
                    // Renders the view tree into shareImage: the background drawable, the
                    // invite-code text and the QR image.
                    root.draw(canvas)
                } catch (e: Exception) {
                    Timber.tag("WXInvitation").e(e)
                }
                // Sharing is skipped when the web view has left the window by the time the poster
                // is ready.
                if (webview.isAttachedToWindow && shareImage != null) {
                    ShareManager.shareBitmap(shareImage)
                }
            }catch (e:Throwable){
                // The outer catch covers download and decode failures, and only the message is
                // logged.
                Timber.e("Create SharePicture fail:${e.message}")
            }

        }
    }

}

/**
 * Uses the same poster pipeline as SharePictureObserver, but takes a nullable entity and downloads
 * the images with ShareManager.downloadFile.
 */
class ShareQrcodeObserver(private val webview: ZmX5WebView) : Observer<ShareQrcodeEntity> {
    override fun onChanged(t: ShareQrcodeEntity?) {
        GlobalScope.launch {
            try {
                // t!! throws on a null emission; the outer catch logs it and the coroutine ends.
                val bg = ShareManager.downloadFile(t!!.bg_img).readBytes()
                // The decoded bitmaps keep platform types. A failed logo decode is only caught at
                // logoBmp.width inside the inner try, which logs it and shares nothing.
                val bgBmp =
                    BitmapFactory.decodeByteArray(
                        bg, 0, bg.size
                    )

                val logo = ShareManager.downloadFile(t.logo_img).readBytes()
                var logoBmp =
                    BitmapFactory.decodeByteArray(
                        logo, 0, logo.size
                    )

                // The context is read before the inner try, but the !! on it below still throws
                // inside that try.
                val context = KueRouter.getContext()

                var sharePictureBitmap: Bitmap? = null

                val url = t.domain
                try {
                    var targetBitmap: Bitmap? = null
                    val inflate = LayoutInflater.from(context)
                    val layout =
                        inflate.inflate(R.layout.layout_container, null) as FrameLayout

                    layout.measure(
                        ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight()
                    )
                    layout.layout(
                        0,
                        0,
                        ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight()
                    )


                    layout.background =
                        BitmapDrawable(
                            context!!.resources, bgBmp
                        )
                    layout.findViewById<TextView>(R.id.invitation_code)!!.text =
                        context.resources.getString(
                            R.string.mine_invite_code,
                            Constants.INVITE_CODE
                        )
                    val content =
                        url + "/stepByDay?invitationCode=" + Constants.INVITE_CODE + "&channelCode=b00022"
                    val QR_WIDTH: Int = ScreenUtils.dpToPxInt(200f)
                    val QR_HEIGHT: Int = ScreenUtils.dpToPxInt(200f)
                    var qrcodeBitmap: Bitmap?
                    try {
                        // logo_width is half the logo's side, like halfW in SharePictureObserver,
                        // because the logo is scaled to 2*logo_width.
                        val logo_width = QR_WIDTH / 8
                        val hints =
                            HashMap<EncodeHintType, Any?>()
                        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                        /*
         * 设置QR二维码的纠错级别——这里选择最高H级别
         */
                        hints[EncodeHintType.ERROR_CORRECTION] =
                            ErrorCorrectionLevel.H
                        hints[EncodeHintType.MARGIN] = 0

                        val bitMatrix_new =
                            QRCodeWriter().encode(
                                content,
                                BarcodeFormat.QR_CODE,
                                QR_WIDTH,
                                QR_HEIGHT,
                                hints
                            )

                        val width = bitMatrix_new.width
                        val height = bitMatrix_new.height
                        // The centre is kept as a Float for the bound checks and truncated with
                        // toInt when indexing the logo. For a 600px matrix both forms are 300.
                        val halfW = (width / 2).toFloat()
                        val halfH = (height / 2).toFloat()

                        val m = Matrix()
                        val sx = 2f * logo_width / logoBmp.width
                        val sy = 2f * logo_width / logoBmp.height
                        m.setScale(
                            sx,
                            sy
                        ) // 设置缩放信息
                        //将logo图片按martix设置的信息缩放
                        logoBmp = Bitmap.createBitmap(
                            logoBmp,
                            0,
                            0,
                            logoBmp.width,
                            logoBmp.height,
                            m,
                            false
                        )

                        val pixels =
                            IntArray(QR_WIDTH * QR_HEIGHT)
                        for (y in 0 until QR_HEIGHT) {
                            for (x in 0 until QR_WIDTH) {
                                // Uses the same strict box as the first observer, logo_width
                                // pixels on each side of the centre, so logo indices stay within 1
                                // to 2*logo_width-1.
                                if (x > halfW - logo_width
                                    && (x < halfW + logo_width)
                                    && y > halfH - logo_width
                                    && (y < halfH + logo_width)
                                ) {
                                    //该位置用于存放图片信息
                                    //记录图片每个像素信息
                                    pixels[y * QR_WIDTH + x] =
                                        logoBmp.getPixel(
                                            x - halfW.toInt() + logo_width,
                                            y - halfH.toInt() + logo_width
                                        )
                                } else {
                                    // Dark modules are painted opaque black and light ones opaque
                                    // white.
                                    if (bitMatrix_new.get(x, y)) {
                                        pixels[y * QR_WIDTH + x] =
                                            0xff000000.toInt()
                                    } else {
                                        //空白
                                        pixels[y * QR_WIDTH + x] =
                                            0xffffffff.toInt()
                                    }
                                }
                            }
                        }

                        qrcodeBitmap = Bitmap.createBitmap(
                            pixels,
                            0,
                            QR_WIDTH,
                            QR_WIDTH,
                            QR_HEIGHT,
                            Bitmap.Config.ARGB_8888
                        )
                    } catch (eer: WriterException) {
                        eer.printStackTrace()
                        qrcodeBitmap = null
                    }

                    layout.findViewById<ImageView>(R.id.img_QRCode)!!
                        .setImageBitmap(qrcodeBitmap)
                    targetBitmap = Bitmap.createBitmap(
                        ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(targetBitmap!!)
                    // The value 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, the flags
                    // SharePictureObserver passes by name.
                    canvas.drawFilter = PaintFlagsDrawFilter(0, 3)
                    layout.draw(canvas)
                    // Assigned only after draw returns, so a failure during drawing leaves
                    // sharePictureBitmap null and nothing is shared.
                    sharePictureBitmap = targetBitmap
                } catch (e: Exception) {
                    Timber.tag("WXInvitation").e(e)
                }
                // Shares only while the web view is still attached and a poster was produced.
                if (webview.isAttachedToWindow && sharePictureBitmap != null) {
                    ShareManager.shareBitmap(sharePictureBitmap!!)
                }
            } catch (e: Throwable) {
                Timber.e("Create SharePicture fail:${e.message}")
            }
        }
    }

}
