package com.ys.module.task.component

import android.net.Uri
import androidx.fragment.app.Fragment
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * X5 counterpart of WVJBWebChromeClientHandler. It forwards progress and routes file choosing
 * through ZmX5WebViewHelper.
 */
class WebChromeClientHandler(
        private val fragment: Fragment,
        private val webChromeClient: WebChromeClient
) : WebChromeClient() {

    override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
    ): Boolean {
        // Kept for ZmX5WebViewHelper's result handling. Returning true commits to calling this
        // callback later.
        ZmX5WebViewHelper.uploadMessage = filePathCallback
        val intent = fileChooserParams?.createIntent()
        ZmX5WebViewHelper.openImageChooserActivity(fragment,intent)
        return true
    }

    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        webChromeClient.onProgressChanged(webView, newProgress)

    }


}
