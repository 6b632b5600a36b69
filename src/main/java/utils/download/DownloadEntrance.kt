package utils.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast

/**
 * Opens a link the server hands out (activities, bubbles, H5 download tasks): an APK is
 * downloaded by the system's DownloadManager, which shows its progress and the finished file;
 * any other link opens in the browser.
 */
class DownloadEntrance {

    /**
     * [type] says where the link came from (1 an H5 task, 5 a home activity), [name] titles the
     * download, [packageName] names the app it installs and [taskId] the task it belongs to.
     */
    fun startDownload(context: Context, type: Int, url: String, name: String, packageName: String, taskId: Int) {
        val uri = Uri.parse(url)
        if (uri.path?.endsWith(".apk", ignoreCase = true) == true) {
            val request = DownloadManager.Request(uri)
                .setTitle(name.ifEmpty { uri.lastPathSegment })
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "没有匹配的程序", Toast.LENGTH_SHORT).show()
        }
    }
}
