package com.ys.module.task.component

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Forwards progress to the wrapped client and handles file choosing through WVJBWebViewHelper.
 */
class WVJBWebChromeClientHandler(
        private val fragment: Fragment,
        private val webChromeClient: WebChromeClient
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        webChromeClient.onProgressChanged(view, newProgress)
    }

    override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
    ): Boolean {
        // Kept so that WVJBWebViewHelper.onActivityResult can answer the page. Returning true
        // commits to calling this callback later.
        WVJBWebViewHelper.uploadMessage = filePathCallback
        val intent = fileChooserParams?.createIntent()
        WVJBWebViewHelper.openImageChooserActivity(fragment,intent)
        return true
    }
}
