/*
 * Shows the page named by the intent's "url" extra in a WVJBWebView inside a standalone activity,
 * with a toolbar close button, an optional hidden app bar, a progress bar and an offline retry
 * view. onCreate sets the layout, then initAction applies settings, loads the URL and installs
 * both clients, and initClicks wires the retry. File inputs on the page go through
 * onShowFileChooser, which keeps the page's callback in uploadMessage until onActivityResult
 * answers it with chosen URIs or null. Views are found by id on each use, not cached.
 */
package com.ys.module.task.component

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.util.ToastUtils

import helpers.Analytics

import utils.NetworkUtils

import wendu.webviewjavascriptbridge.WVJBWebView

class CustomerServiceActivity : AppCompatActivity() {

    /**
     * The page's pending file-input callback, set by onShowFileChooser and answered then cleared
     * in onActivityResult.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null


    private fun initAction() {
        val intent = intent
        val url = intent.getStringExtra("url")
        // Settings are applied before loadUrl so that the first load already uses them.
        initWebView()

        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { finish() }
        // The extra may be missing, in which case an empty URL is loaded.
        findViewById<WVJBWebView>(R.id.webview)!!.loadUrl(url ?: "")

        if (intent != null) {
            // "no_bar" set to true hides the app bar; when the extra is absent the bar stays.
            if (intent.getBooleanExtra("no_bar", false)) {
                findViewById<View>(R.id.app_bar)!!.visibility = View.GONE
            }
        }

        findViewById<WVJBWebView>(R.id.webview)!!.setWebViewClient(object : WebViewClient() {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures switch to the error view, so a failing image or script
                // leaves the page shown.
                if (request?.isForMainFrame == true) showErrorView()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // From API 23 on the request-based overload reports the error
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                showErrorView()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the request instead of proceeding with the load.
                handler?.cancel()
            }
        })
        findViewById<WVJBWebView>(R.id.webview)!!.setWebChromeClient(object : WebChromeClient() {


            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    findViewById<ProgressView>(R.id.progressView)?.visibility = View.GONE
                } else {
                    findViewById<ProgressView>(R.id.progressView)?.progress = newProgress
                }
                // The web view is restored only when loading is complete and the retry view has
                // already been hidden by a retry click.
                if (findViewById<WVJBWebView>(R.id.webview) != null && findViewById<WVJBWebView>(R.id.webview)!!.visibility == View.GONE && findViewById<ConstraintLayout>(R.id.clNetError)!!.visibility == View.GONE && newProgress == 100) {
                    findViewById<WVJBWebView>(R.id.webview)!!.visibility = View.VISIBLE
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Keeps the callback so onActivityResult can deliver the result, and returning
                // true tells the WebView the request is being handled.
                uploadMessage = filePathCallback

                var intent: Intent? = null

                // createIntent builds a picker from the page's input parameters; when no params
                // arrive, the code falls back to an image picker.
                intent = fileChooserParams?.createIntent()

                // Fall back to a plain image picker
                if (intent == null) {
                    intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                }

                startActivityForResult(
                    Intent.createChooser(intent, "Image Chooser"),
                    FILE_CHOOSER_RESULT_CODE
                )

                return true
            }
        })
    }

    private fun initClicks() {
        // A retry hides the error view, shows progress and reloads only when a network is
        // available, and the web view reappears through onProgressChanged.
        findViewById<ConstraintLayout>(R.id.clNetError)!!.setOnClickListener {
            Analytics.tracker.track(
                "user_action",
                listOf("null", "off_network_page_click", "null", "null")
            )
            if (NetworkUtils.isNetworkAvailable()) {
                findViewById<ConstraintLayout>(R.id.clNetError)!!.visibility = View.GONE
                findViewById<ProgressView>(R.id.progressView)?.visibility = View.VISIBLE
                findViewById<WVJBWebView>(R.id.webview)?.reload()
            } else {
                ToastUtils.toast(resources.getString(R.string.tip_net_error))
            }
        }
    }

    private fun initWebView() {
        findViewById<WVJBWebView>(R.id.webview)!!.settings.run {
            allowFileAccess = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }


    /**
     * Records the error view being shown, then hides the web view.
     */
    private fun showErrorView() {
        Analytics.tracker.track(
            "user_action",
            listOf("null", "off_network_page_show", "null", "null")
        )
        findViewById<ConstraintLayout>(R.id.clNetError)!!.visibility = View.VISIBLE
        findViewById<WVJBWebView>(R.id.webview)!!.visibility = View.GONE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only answers its own request code while a callback is pending. RESULT_OK passes the
        // parsed URIs, or an empty array when parseResult yields null; any other result passes
        // null. The field is cleared afterwards so one callback gets one answer.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessage != null) {
            if (resultCode == Activity.RESULT_OK) {
                val results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                uploadMessage?.onReceiveValue(results ?: arrayOf())
            } else
                uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initAction and initClicks, since both look up views by id.
        setContentView(R.layout.fragment_task2)
        initAction()
        initClicks()
    }


    override fun onDestroy() {
        super.onDestroy()
        val webview = findViewById<WVJBWebView>(R.id.webview)
        if (webview != null) {
            // The web view is detached from its parent, and its history and cache are cleared
            // before destroy.
            val parent = webview.parent
            if (parent is ViewGroup) parent.removeView(webview)
            webview.clearHistory()
            webview.clearCache(true)
            webview.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the web view and ends analytics page timing; onResume undoes both.
        findViewById<WVJBWebView>(R.id.webview)!!.onPause()
        MobclickAgent.onPageEnd(CustomerServiceActivity::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        findViewById<WVJBWebView>(R.id.webview)!!.onResume()
        MobclickAgent.onPageStart(CustomerServiceActivity::class.java.simpleName)
    }

    companion object {
        /**
         * Request code for the file chooser, matched in onActivityResult.
         */
        const val FILE_CHOOSER_RESULT_CODE = 10000
    }
}
