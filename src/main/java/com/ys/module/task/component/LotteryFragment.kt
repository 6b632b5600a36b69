/*
 * Hosts a web page inside a tab fragment and passes back navigation, refresh and task updates to
 * the page's JavaScript handlers. Setup waits until the fragment is first visible. It subscribes
 * to refresh and WeChat-bind events, configures the WebView and its clients through
 * WVJBWebViewHelper, and then loads the injected url. A main-frame load error hides the WebView
 * and shows the network-error panel. Tapping the panel retries if the network is up, and the
 * chrome client shows the WebView again once loading reaches 100.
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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.TabFragment
import com.zm.common.util.LogUtils

import configs.H5

import data.UserInfoEntity

import helpers.Analytics

import kotlin.jvm.JvmField

import livedata.BooleanLiveDataHub
import livedata.WxBindStateLiveData

import service.ILotteryFragment
import service.ITaskFragment

import utils.NetworkUtils

import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_lottery/index")
class LotteryFragment : TabFragment(), ITaskFragment, ILotteryFragment {
    /**
     * These views are looked up again from the current view on every access, so they are null when
     * there is no view, and each !! use throws in that case.
     */
    private val webview get() = view?.findViewById<WVJBWebView>(R.id.webview)
    private val root_view get() = view?.findViewById<ViewGroup>(R.id.root_view)
    private val app_bar get() = view?.findViewById<View>(R.id.app_bar)
    private val progressView get() = view?.findViewById<ProgressView>(R.id.progressView)
    private val clNetError get() = view?.findViewById<View>(R.id.clNetError)


    /**
     * Copied from arguments in onFragmentFirstVisible; reload reads it for the load options and
     * the no_bar flag.
     */
    var bundle: Bundle? = null

    /**
     * Stays true until the fragment is first hidden; after that, every onVisible refreshes the
     * page.
     */
    var isFirst = true

    /**
     * Filled by the generated ARouter injector and passed to WVJBWebViewHelper.loadUrl in reload.
     */
    @Autowired
    @JvmField
    var url: String = ""

    /**
     * The page decides the outcome: a "0" reply pops the router and reports 0, and any other reply
     * reports 1 without leaving.
     */
    override fun back(callBack: (code: Int) -> Unit) {
        webview!!.callHandler("clickBack", null, WVJBWebView.WVJBResponseCallback<Any> {
            if (it == "0") {
                router.back()
                callBack(0)
            } else {
                callBack(1)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WVJBWebViewHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only pages under H5.h5_BASE_URL take over the back key, and for them it is always consumed.
     * The async reply "1" pops the router, and any other reply broadcasts a back_dialog event.
     */
    override fun onBackPressed(): Boolean {
        if (webview!!.url?.startsWith(H5.h5_BASE_URL) == true) {
            webview!!.callHandler("clickBack", null, WVJBWebView.WVJBResponseCallback<Any> {
                LogUtils.d("=============clickBack ====" + it)
                if (it == "1") {
                    router.back()
                } else {
                    LiveEventBus.get("back_dialog", Boolean::class.java).broadcast(true)
                }
            })
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webview!!.destroy()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Any event on the hub reloads the page, whatever its Boolean value.
        BooleanLiveDataHub.subscribe(this, Observer<Boolean> {
            refreshWebView()
        })
        WxBindStateLiveData.observe(this, Observer<UserInfoEntity> {
            // Bind errors raise a snackbar only while the fragment is resumed.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode != 0) {
                    snackbar(rootView, it.errorMessage)
                }
            }
        })
        // The order matters: bundle is set before reload reads it, and both clients are installed
        // before the first load starts.
        bundle = arguments
        initWebView()

        WVJBWebViewHelper.registerHandler(
            this,
            webview!!,
            root_view!!,
            object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // The older callback is only invoked for main-resource failures, so it shows
                    // the error view without any check.
                    showErrorView()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // Failures of subresources such as images are ignored, so the page stays
                    // visible.
                    if (request?.isForMainFrame == true) showErrorView()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Every finished page load asks the page to refresh its tasks.
                    updateTask()
                }
            })

        reload()
    }

    /**
     * Asks the page to run "sign" and then update its tasks. If there is no view, both calls do
     * nothing.
     */
    override fun refresh() {
        webview?.also {
            it.callHandler("sign")
        }
        updateTask()
    }

    override fun onHidden() {
        super.onHidden()
        isFirst = false
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the fragment and closes the analytics page span that
        // onResume opens.
        webview!!.onPause()
        MobclickAgent.onPageEnd(LotteryFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        webview!!.onResume()
        MobclickAgent.onPageStart(LotteryFragment::class.java.simpleName) //统计页面
        WVJBWebViewHelper.updateCalendar(this)
    }

    override fun onVisible() {
        super.onVisible()
        LogUtils.tag("LotteryFragment").d("========$url")
        Analytics.track("user_action", listOf("null", "cj_show", "null", "null"))
        updateTask()
        // Only showings that come after the first hide reload the page.
        if (!isFirst) {
            WVJBWebViewHelper.refreshPage(webview!!)
        }
        WVJBWebViewHelper.updateList(webview!!)
    }

    override fun getPageName() = "cj_page"


    private fun initWebView() {
        // With no context, the WebView keeps its default settings and gets no chrome client.
        if (context == null) return
        WVJBWebViewHelper.registerWebChromeClient(
            this,
            webview!!,
            MyWebCromeClient()
        )
        val webSettings = webview!!.settings
        webSettings.setAllowFileAccess(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
    }


    fun updateTask() {
        webview?.run {
            callHandler("updateTask")
        }
    }


    private fun reload() {
        LogUtils.tag("TaskFragment-url").i(url)
        // no_bar set to true hides the app bar. A null bundle or a missing key keeps the bar
        // shown.
        WVJBWebViewHelper.loadUrl(webview!!, url, bundle)
        if (bundle != null) {
            val show = bundle!!.getBoolean("no_bar", false)
            if (show) {
                app_bar!!.visibility = View.GONE
            }
        }
        initClicks()
    }

    private fun initClicks() {
        clNetError!!.setOnClickListener {
            Analytics.track("user_action", listOf("null", "off_network_page_click", "null", "null"))
            // Without a network the panel stays up and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable()) {
                refreshWebView()
            } else {
                toast(R.string.tip_net_error)
            }
        }
    }

    fun refreshWebView() {
        // The error panel is hidden and the progress bar shown before the reload. The WebView
        // itself stays hidden until the chrome client sees progress 100.
        clNetError!!.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        WVJBWebViewHelper.refreshWebView(webview!!)
    }

    private fun showErrorView() {
        Analytics.track("user_action", listOf("null", "off_network_page_show", "null", "null"))
        // The progress bar is left untouched here; only the panel and the WebView swap visibility.
        clNetError!!.visibility = View.VISIBLE
        webview!!.visibility = View.GONE
    }


    private inner class MyWebCromeClient : WebChromeClient() {

        /**
         * Example: progress 40 sets the bar to 40. At 100 the bar hides, and a WebView hidden by
         * an error becomes visible only if the error panel is already gone, as it is after a
         * retry. If the panel still shows, the WebView stays hidden.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {

            if (newProgress == 100) {
                progressView?.visibility = View.GONE
            } else {
                progressView?.progress = newProgress
            }
            if (webview != null && webview!!.visibility == View.GONE && clNetError!!.visibility == View.GONE) {
                if (newProgress == 100) {
                    webview!!.visibility = View.VISIBLE
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
