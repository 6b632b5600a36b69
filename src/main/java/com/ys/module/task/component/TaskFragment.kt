/*
 * Hosts a web page in a tab fragment and wires it to a JavaScript bridge. The page loads once, on
 * first visibility, from the injected url. After that, the fragment passes lifecycle events, back
 * presses and refresh requests to the page's handlers. The view getters query the current view on
 * every access, so they return null before onCreateView and after the view is destroyed. When a
 * load fails, the web view is hidden and a retry panel is shown; the chrome client brings the web
 * view back only when progress reaches 100 while that panel is hidden.
 */
package com.ys.module.task.component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chongdian.datareport.BigDataReportHelp
import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.TabFragment
import com.zm.common.util.LogUtils

import configs.H5

import helpers.Analytics

import kotlin.jvm.JvmField

import livedata.WxBindStateLiveData
import livedata.BooleanLiveDataHub

import service.ITaskFragment

import utils.NetworkUtils

import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_task/index")
open class TaskFragment() : TabFragment(), ITaskFragment {
    /**
     * Looked up on each access rather than cached, so a !! on these throws whenever the view is
     * absent.
     */
    private val webview get() = view?.findViewById<WVJBWebView>(R.id.webview)
    private val root_view get() = view?.findViewById<ViewGroup>(R.id.root_view)
    private val app_bar get() = view?.findViewById<View>(R.id.app_bar)
    private val progressView get() = view?.findViewById<ProgressView>(R.id.progressView)
    private val clNetError get() = view?.findViewById<View>(R.id.clNetError)


    /**
     * Set by the generated injector from the "url" argument; stays empty when none was passed.
     */
    @Autowired @JvmField var url: String = ""

    override fun getPageName(): String = "zz_page"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    private fun initClicks() {
        // A retry reloads only when a connection exists; otherwise only a toast appears and the
        // error panel stays.
        clNetError!!.setOnClickListener {
            Analytics.tracker.track("user_action", listOf("null", "off_network_page_click", "null", "null"))
            if (NetworkUtils.isConnected()) {
                refreshWebView()
            } else {
                toast(R.string.tip_net_error)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WVJBWebViewHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() : Boolean {
        // Only pages under the H5 base URL take over back. True is returned at once, consuming the
        // press, and the router goes back later only if the page's handler replies "0".
        if (webview!!.url?.startsWith(H5.h5_BASE_URL) == true) { // H5返回处理
            webview!!.callHandler("clickBack", null, object : WVJBWebView.WVJBResponseCallback<Any> {
                override fun onResult(data: Any?) {
                    if (data == "0") {
                        router.back()
                    }
                }
            })
            return true
        }
        return false
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Any value posted to the hub reloads the page.
        BooleanLiveDataHub.instance.observe(this, Observer<Boolean> { refreshWebView() })
        WxBindStateLiveData.liveData.observe(this, Observer {
            // Bind errors are shown only while resumed; an errorCode of 0 shows nothing.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode != 0) {
                    snackbar(rootView, it.errorMessage)
                }
            }
        })
        val bundle = arguments
        // Settings and the chrome client are applied before the helper registers handlers and
        // loads the URL.
        initWebView()
        WVJBWebViewHelper.registerHandler(this, webview!!, root_view!!, object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Each finished page load asks the page to update its tasks.
                updateTask()
            }
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                showErrorView()
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Subresource failures are ignored; only a main-frame failure shows the error
                // panel.
                if (request?.isForMainFrame == true) showErrorView()
            }

        })
        LogUtils.tag("TaskFragment-url").i(url)
        WVJBWebViewHelper.loadUrl(webview!!, url, bundle)
        // A no_bar argument of true hides the app bar; a missing bundle or key leaves it shown.
        if (bundle?.getBoolean("no_bar", false) == true) {
            app_bar!!.visibility = View.GONE
        }
        initClicks()
    }

    override fun onPause() {
        super.onPause()
        webview!!.onPause()
        MobclickAgent.onPageEnd(TaskFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        webview!!.onResume()
        MobclickAgent.onPageStart(TaskFragment::class.java.simpleName)
        WVJBWebViewHelper.updateCalendar(this)
    }

    override fun onVisible() {
        super.onVisible()
        Analytics.tracker.track("user_action", listOf("null", "zz_show", "null", "null"))
        BigDataReportHelp.reportMakeMoney("zz_s")
        updateTask()
    }

    override fun refresh() {
        webview?.callHandler("sign")
        updateTask()
    }

    fun refreshWebView() {
        // The web view stays hidden here; the chrome client shows it again once progress reaches
        // 100.
        clNetError!!.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        WVJBWebViewHelper.refreshWebView(webview!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webview!!.destroy()
    }

    fun updateTask() {
        webview?.callHandler("updateTask")
    }

    private fun showErrorView() {
        Analytics.tracker.track("user_action", listOf("null", "off_network_page_show", "null", "null"))
        clNetError!!.visibility = View.VISIBLE
        webview!!.visibility = View.GONE
    }

    private fun initWebView() {
        // Without a context, no client or settings are applied, yet the caller still loads the
        // URL.
        if (this.context == null) return
        WVJBWebViewHelper.registerWebChromeClient(this, webview!!, MyWebCromeClient())
        webview!!.settings.allowFileAccess = true
        webview!!.settings.setAppCacheEnabled(true)
        webview!!.settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    private inner class MyWebCromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar is hidden; below that, for example at 40, the bar shows 40.
            if (newProgress == 100) {
                progressView?.visibility = View.GONE
            } else {
                progressView?.progress = newProgress
            }
            // Restores the web view after a retry, but only when it is hidden, the error panel is
            // gone and loading has finished.
            if (webview != null && webview!!.visibility == View.GONE && clNetError!!.visibility == View.GONE && newProgress == 100) {
                webview!!.visibility = View.VISIBLE
            }
            super.onProgressChanged(view, newProgress)
        }

    }
}
