/*
 * Builds an invitation poster bitmap and includes helpers to encode QR codes, shrink JPEG data,
 * load the poster background from assets and save a bitmap to disk. DrawingPoster inflates a
 * container layout sized to the screen, sets the background picture, fills in the invite code, and
 * places a logo-centred QR code from generateBitmapWithLogo. It then renders the whole view tree
 * onto a screen-sized ARGB_8888 canvas. Most helpers log failures with Timber and return null
 * instead of throwing.
 */
package com.ys.module.task.component

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.ys.module.task.R
import com.zm.common.util.ScreenUtils

import configs.Constants

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.pow
import timber.log.Timber

/**
 * Returns null if any step throws, including the NullPointerException raised for a null context,
 * because the catch below logs it and falls through.
 */
fun DrawingPoster(context: Context?, backgroundPicture: Bitmap, logo: Bitmap, domin: String): Bitmap? {
    try {
        val root: FrameLayout = LayoutInflater.from(context).inflate(R.layout.layout_container, null) as FrameLayout
        //指定控件的大小
        root.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), View.MeasureSpec.EXACTLY)
        )
        // The view is never attached to a window, so it is measured and laid out by hand here;
        // without this, its children would have zero size and draw nothing.
        root.layout(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        if (null !== context) {
            root.background = BitmapDrawable(context.resources, backgroundPicture)
        } else {
            throw NullPointerException()
        }
        (root.findViewById<View>(R.id.invitation_code) as TextView).text =
            context.resources.getString(R.string.mine_invite_code, Constants.INVITE_CODE)
        // The shared link is the given domain plus the global invite code and a fixed channel
        // code, and it is the text encoded in the QR image.
        val share_url = "$domin/stepByDay?invitationCode=${Constants.INVITE_CODE}&channelCode=b00022"
        val qrBitmap =
            generateBitmapWithLogo(share_url, ScreenUtils.dpToPxInt(200f), ScreenUtils.dpToPxInt(200f), logo)
        val imageView: ImageView = root.findViewById<View>(R.id.img_QRCode) as ImageView
        imageView.setImageBitmap(qrBitmap)
        //生成bitmap
        val bitmap: Bitmap = Bitmap.createBitmap(
            /* width = */
            ScreenUtils.getScreenWidth(),
            /* height = */
            ScreenUtils.getScreenHeight(),
            /* config = */
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        //去除锯齿
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Drawing the laid-out root paints its background and all children into the bitmap.
        root.draw(canvas)
        return bitmap
    } catch (e: Exception) {
        Timber.tag("WXInvitation").e(e)
    }
    return null
}

/**
 * 质量压缩方法
 * @param data 原图片数据
 * @param byteCount 压缩后的目标大小
 * @return 压缩后的数据
 */
fun compressBitmap(data: ByteArray?, byteCount: Int): ByteArray? {
    val bytes = data ?: return null
    // Data already within the limit is returned as is, without being re-encoded.
    if (bytes.size <= byteCount) {
        return bytes
    } else {
        val baos = ByteArrayOutputStream()
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size);
        val currentQuality = 100
        for (i in 1..10) {
            // Quality falls geometrically from 80: for example, i=1 gives 80, i=2 gives 64, i=3
            // gives 51, and i=10 gives 10.
            val percentage = (0.8.pow(i) * currentQuality).toInt()
            image.compress(Bitmap.CompressFormat.JPEG, percentage, baos)
            if (baos.size() < byteCount) {
                break
            } else {
                // The stream is cleared so that the next, lower-quality attempt does not append to
                // the previous bytes.
                baos.reset()
            }
        }
        val result = baos.toByteArray()
        if (!image.isRecycled) {
            image.recycle()
        }
        if (result.size > byteCount) {
            Timber.e("compressBitmap cannot compress to $byteCount, after compress size=${result.size}")
        }
        return result
    }
}

/**
 * Produces a plain black-and-white QR code with no quiet zone at the requested size.
 */
fun generateBitmap(content: String, width: Int, height: Int, logo: Bitmap): Bitmap? {
    val multiFormatWriter = QRCodeWriter()

    // 参数类型
    val hst = HashMap<EncodeHintType, Any>()

    // 设置字符集编码类型
    hst[EncodeHintType.CHARACTER_SET] = "utf-8"
    hst[EncodeHintType.MARGIN] = 0
    try {        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
        val matrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst)
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (matrix.get(x, y)) {
                    // Set modules get pixel value 0 and unset modules get white (-0x1).
                    pixels[y * width + x] = 0
                } else {
                    pixels[y * width + x] = -0x1
                }
            }
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565)
    } catch (e: WriterException) {
        Timber.tag("WXInvitation").e(e)
    }
    return null
}

/**
 * Draws the logo over the centre of a high error-correction QR code, so the hidden modules can
 * still be recovered when it is scanned.
 */
fun generateBitmapWithLogo(text: String, width: Int, height: Int, logo: Bitmap): Bitmap? {
    try {
        // Logo半边长为二维码宽度的1/8
        val logoSize = width / 8
        // 设置二维码相关配置
        val hst = HashMap<EncodeHintType, Any?>()
        hst[EncodeHintType.CHARACTER_SET] = "utf-8" // 字符转码格式设置
        hst[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H as ErrorCorrectionLevel? // 容错级别设置
        hst[EncodeHintType.MARGIN] = 0
        // 生成二维码矩阵信息
        val bitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hst)
        // 矩阵中心点
        val halfW = (bitMatrix.width / 2f).toInt()
        val halfH = (bitMatrix.height / 2f).toInt()
        // 将logo缩放到中心区域大小
        val m = Matrix()
        // The logo is scaled to a square side of a quarter of the QR width; for width 400,
        // logoSize is 50, so the logo becomes 100x100.
        val scaleFactor = 2f * logoSize
        m.setScale(scaleFactor / logo.width, scaleFactor / logo.height)
        val scaledLogo = Bitmap.createBitmap(logo, 0, 0, logo.width, logo.height, m, false)
        // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // The bounds are strict, so with halfW 200 and logoSize 50 the logo covers x from
                // 151 to 249.
                if (x > halfW - logoSize && x < halfW + logoSize && y > halfH - logoSize && y < halfH + logoSize) {
                    // Shifts the coordinates into the logo's own space; in the example above,
                    // x=151 reads logo column 1.
                    pixels[y * width + x] = scaledLogo.getPixel(x - halfW + logoSize, y - halfH + logoSize)
                } else {
                    if (bitMatrix.get(x, y)) { // 记录黑块信息
                        // Dark modules are opaque black (0xFF000000) and light modules are opaque
                        // white.
                        pixels[y * width + x] = -0x1000000
                    } else {
                        pixels[y * width + x] = -0x1
                    }
                }
            }
        }

        // 生成二维码图片的格式，使用ARGB_8888
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888)
    } catch (e: WriterException) {
        e.printStackTrace()
    }
    return null
}

/**
 * The asset is decoded and copied into a mutable ARGB_8888 bitmap; any failure is logged and gives
 * null.
 */
@Throws(IOException::class)
fun getAssetsBitmap(context: Context?): Bitmap? {
    var inStream: InputStream? = null
    try {
        val assets: AssetManager? = context?.resources?.assets
        //通过管理器打开文件并读取
        inStream = assets?.open("WXInvitationBG.jpg")
        //解码为可修改的bitmap
        return BitmapFactory.decodeStream(inStream).copy(Bitmap.Config.ARGB_8888, true)
    } catch (e: Exception) {
        Timber.tag("WXInvitation").e(e)
    } finally {
        // The stream is closed in every case once it has been opened.
        inStream?.close()
    }
    return null
}

fun saveBitmapToFile(bitmap: Bitmap, path: String): File? {
    var file: File? = null
    var bos: FileOutputStream? = null
    try {
        file = File(path)
        bos = FileOutputStream(file)
        // Writes the bitmap as a JPEG at full quality, whatever the file extension of path.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
    } catch (bue: Exception) {
        Timber.e(bue)
        return null
    } finally {
        try {
            // An error while closing is only logged, so the file is still returned.
            bos?.close()
        } catch (e: IOException) {
            Timber.e(e)
        }
    }
    return file
}
