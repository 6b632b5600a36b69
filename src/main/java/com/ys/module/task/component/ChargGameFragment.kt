/*
 * Hosts a web page in a WVJBWebView as a tab fragment, loading the routed url together with the
 * fragment arguments. Setup waits until the fragment is first visible: LiveData observers are
 * attached, WebView settings applied, a WebViewClient registered through WVJBWebViewHelper, and
 * then reload loads the page and wires the retry view. A main-frame load error swaps the web view
 * for clNetError. A retry hides it and refreshes, and the chrome client shows the web view again
 * at full progress. Back presses are sent to the page through the "clickBack" bridge handler, and
 * the page's reply decides whether the router pops.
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

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.TabFragment
import com.zm.common.util.LogUtils

import configs.H5

import helpers.Analytics

import kotlin.jvm.JvmField

import livedata.BooleanLiveDataHub
import livedata.WxBindStateLiveData

import service.ILotteryFragment
import service.ITaskFragment

import utils.NetworkUtils

import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_charging_game/index")
class ChargGameFragment : TabFragment(), ITaskFragment, ILotteryFragment {
    /**
     * Each accessor looks the view up again in the current fragment view, so it is null before
     * onCreateView and after the view is gone, and the `!!` uses elsewhere depend on the view
     * being present.
     */
    private val webview get() = view?.findViewById<WVJBWebView>(R.id.webview)
    private val root_view get() = view?.findViewById<ViewGroup>(R.id.root_view)
    private val app_bar get() = view?.findViewById<View>(R.id.app_bar)
    private val progressView get() = view?.findViewById<ProgressView>(R.id.progressView)
    private val clNetError get() = view?.findViewById<View>(R.id.clNetError)


    /**
     * onHidden clears this, so onVisible calls refreshPage only after the fragment has been hidden
     * at least once, and the first showing relies on the initial load.
     */
    private var isFirst: Boolean = true

    @Autowired
    @JvmField
    var url: String = ""

    /**
     * Taken from arguments before reload runs, so both loadUrl and the "no_bar" check see it.
     */
    var bundle: Bundle? = null

    private fun initClicks() {
        clNetError!!.setOnClickListener {
            Analytics.tracker.track(
                "user_action",
                listOf("null", "off_network_page_click", "null", "null")
            )
            // A retry happens only when a network is reported; otherwise the error view stays and
            // a toast explains why.
            if (NetworkUtils.isNetworkAvailable()) {
                refreshWebView()
            } else {
                toast(R.string.tip_net_error)
            }
        }
    }

    private fun initWebView() {
        context?:return
        // The custom chrome client is passed to the helper so that load progress reaches
        // progressView.
        WVJBWebViewHelper.registerWebChromeClient(this, webview!!, MyWebCromeClient())
        webview!!.settings.run {
            allowFileAccess = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    /**
     * Moves progressView with load progress, and makes the web view visible again after
     * showErrorView hid it, once a reload started by refreshWebView reaches 100.
     */
    private inner class MyWebCromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                progressView?.visibility = View.GONE
            } else {
                progressView?.progress = newProgress
            }
            // Show the page again once it has fully loaded, unless the error view is up
            if (webview != null && webview!!.visibility == View.GONE && clNetError!!.visibility == View.GONE && newProgress == 100) {
                webview!!.visibility = View.VISIBLE
            }
            super.onProgressChanged(view, newProgress)
        }

    }

    private fun reload() {
        LogUtils.tag("TaskFragment-url").i(url)
        WVJBWebViewHelper.loadUrl(webview!!, url, bundle)
        bundle?.let {
            if (it.getBoolean("no_bar", false)) {
                app_bar!!.visibility = View.GONE
            }
        }
        // The retry listener is attached here, so clNetError has no click handling until the first
        // reload.
        initClicks()
    }

    /**
     * This is also triggered by any BooleanLiveDataHub emission; the web view stays GONE until the
     * chrome client reports progress 100.
     */
    fun refreshWebView() {
        clNetError!!.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        WVJBWebViewHelper.refreshWebView(webview!!)
    }

    private fun showErrorView() {
        Analytics.tracker.track(
            "user_action",
            listOf("null", "off_network_page_show", "null", "null")
        )
        clNetError!!.visibility = View.VISIBLE
        webview!!.visibility = View.GONE
    }

    /**
     * A reply equal to the string "0" pops the router and reports 0; any other reply, null
     * included, reports 1 and stays. This is the reverse of onBackPressed, where "1" pops.
     */
    override fun back(callBack: (Int) -> Unit) {
        webview!!.callHandler("clickBack", null, object : WVJBWebView.WVJBResponseCallback<Any> {
            override fun onResult(result: Any?) {
                if (result == "0") {
                    router.back()
                    callBack.invoke(0)
                } else {
                    callBack.invoke(1)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WVJBWebViewHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only pages whose URL contains H5.h5_BASE_URL get the bridge round trip, and true is returned
     * at once because the page answers later. A reply of "1" pops the router, anything else
     * broadcasts true on "back_dialog". For other URLs, false leaves the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        val currentUrl = webview!!.url
        if (currentUrl?.contains(H5.h5_BASE_URL) == true) {
            webview!!.callHandler("clickBack", null, object : WVJBWebView.WVJBResponseCallback<Any> {
                override fun onResult(result: Any?) {
                    LogUtils.d("=============clickBack ====" + result)
                    if (result == "1") {
                        router.back()
                    } else {
                        LiveEventBus.get("back_dialog", Boolean::class.java).broadcast(true)
                    }
                }
            })
            return true
        } else {
            return false
        }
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

        // Observers are tied to this fragment's lifecycle, and each emission refreshes regardless
        // of its value.
        BooleanLiveDataHub.liveData.observe(this, {
            refreshWebView()
        })
        WxBindStateLiveData.liveData.observe(this, {
            // The snackbar shows only while resumed. An errorCode of 0 shows nothing, while null
            // or any other code, such as 5, shows errorMessage.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == null || it.errorCode != 0)
                    snackbar(rootView, it.errorMessage)
            }
        })

        bundle = arguments
        initWebView()
        // The request-based overload reacts to main-frame failures only, while the legacy overload
        // reacts to every error. A finished page is asked to update tasks.
        WVJBWebViewHelper.registerHandler(this, webview!!, root_view!!, object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                if (request?.isForMainFrame == true) showErrorView()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                showErrorView()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                updateTask()
            }
        })
        reload()
    }

    override fun getPageName(): String {
        return "g_page"
    }

    override fun onHidden() {
        super.onHidden()
        isFirst = false
    }

    override fun onPause() {
        super.onPause()
        webview!!.onPause()
        MobclickAgent.onPageEnd(ChargGameFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        webview!!.onResume()
        MobclickAgent.onPageStart(ChargGameFragment::class.java.simpleName)
        WVJBWebViewHelper.updateCalendar(this)
    }

    /**
     * On every showing this tracks "cj_show", asks the page to update tasks and calls updateList;
     * refreshPage also runs after a prior hide.
     */
    override fun onVisible() {
        super.onVisible()

        LogUtils.tag("LotteryFragment").d("========$url")
        Analytics.tracker.track("user_action", listOf("null", "cj_show", "null", "null"))
        updateTask()
        if (!isFirst) {
            WVJBWebViewHelper.refreshPage(webview!!)
        }
        WVJBWebViewHelper.updateList(webview!!)
    }

    fun updateTask() {
        // Does nothing when no view exists, unlike the `!!` accessors used elsewhere.
        webview?.callHandler("updateTask")
    }

    /**
     * Calls the page's "sign" handler first, then "updateTask".
     */
    override fun refresh() {
        webview?.callHandler("sign")
        updateTask()
    }
}
