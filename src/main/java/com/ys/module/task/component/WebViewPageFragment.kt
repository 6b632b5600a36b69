/*
 * Hosts a routed page that loads a URL in a bridge-enabled WebView and wraps it with a toolbar, a
 * progress bar and a network-error view. The first-visible callback sets up the toolbar,
 * subscribes to refresh, WeChat-bind and shoe-reward live data, loads the page and registers a
 * client that switches to the error view on failures. refreshWebView and showErrorView toggle the
 * error view and the WebView, and the progress callback shows the WebView again once a reload
 * reaches 100. Resume and pause forward to the WebView, the analytics page timer and
 * GameRepository with a game id taken from the URL, and back presses are routed through an
 * interstitial ad or the page's own handler.
 */
package com.ys.module.task.component

import ad.AdLiveDataProvider
import ad.AdManager

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

import component.ShoesAdditionDialog

import configs.H5

import data.ShoesRewardEntity

import helpers.AnalyticsTracker

import livedata.BooleanLiveDataHub
import livedata.CoinInfoLiveData
import livedata.ShoesReawrdLiveData
import livedata.WxBindStateLiveData

import repository.GameRepository

import utils.NetworkUtils

import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_task/page")
class WebViewPageFragment : BaseFragment() {
    /**
     * Each getter looks the view up again on every access, so it returns null once the fragment's
     * view is gone; the !! uses below assume the view exists.
     */
    private val webview get() = view?.findViewById<WVJBWebView>(R.id.webview)
    private val root_view get() = view?.findViewById<ViewGroup>(R.id.root_view)
    private val app_bar get() = view?.findViewById<View>(R.id.app_bar)
    private val progressView get() = view?.findViewById<ProgressView>(R.id.progressView)
    private val clNetError get() = view?.findViewById<View>(R.id.clNetError)
    private val toolbar get() = view?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
    private val name_toolbar get() = view?.findViewById<android.widget.TextView>(R.id.name_toolbar)

    private val PERMISSIONS_REQUEST_CODE = 1

    /** Set by the first back press on the charging game page, which asks for the ad shown before leaving. */
    private var backAdRequested = false

    /**
     * Created once per fragment instance and reused for every reward; showShoesAddition dismisses
     * it before showing it again.
     */
    var shoesAdditionDialog = ShoesAdditionDialog.newInstance()

    /**
     * Filled by ARouter injection from the route extras; when empty, the ad lookup falls back to
     * the "url" argument.
     */
    @Autowired
    @JvmField
    var url: String = ""

    @Autowired
    @JvmField
    var show_toolbar: Boolean = false

    @Autowired
    @JvmField
    var title: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    /**
     * Returns early without a context; otherwise it attaches the progress-tracking chrome client
     * through the helper and enables file access, the app cache and default cache mode.
     */
    private fun initWebView() {
        if (context == null) {
            return
        }
        WVJBWebViewHelper.registerWebChromeClient(this, webview!!, MyWebCromeClient())
        webview!!.settings.run {
            allowFileAccess = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    private inner class MyWebCromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                progressView?.visibility = View.GONE
            } else {
                progressView?.setProgress(newProgress)
            }
            // This is the only place that makes the WebView visible again after showErrorView hid
            // it: once refreshWebView hides the error view, the WebView reappears when loading
            // reaches 100, unless a new error has shown the error view first.
            if (webview != null && webview!!.visibility == View.GONE && clNetError!!.visibility == View.GONE
                && newProgress == 100
            ) {
                webview!!.visibility = View.VISIBLE
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * The WebView is detached from its parent before destroy, and history and cache are cleared
     * first.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val webview = this.webview
        if (webview != null) {
            if (webview.parent != null) {
                (webview.parent as ViewGroup).removeView(webview)
            }
            webview.clearHistory()
            webview.clearCache(true)
            webview.destroy()
        }

    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if (show_toolbar) {
            toolbar?.setNavigationOnClickListener { router.back() }
            toolbar?.isVisible = true
            // An empty title falls back to a fixed default string.
            if (title.isNotEmpty()) {
                name_toolbar!!.text = title
            } else {
                name_toolbar!!.text = "提示"
            }

        }
        // Any signal from the hub reloads the page through refreshWebView, which also hides the
        // error view.
        BooleanLiveDataHub.subscribe(this, Observer {
            refreshWebView()
        })
        // Only acts while this fragment is resumed; errorCode 0 reloads the page and toasts
        // success, and any other result is toasted only when the router's current location is this
        // page's route.
        WxBindStateLiveData.observe(this, Observer {
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode != null && it.errorCode == 0) {
                    //绑定微信成功
                    refreshWebView()
                    toast("绑定微信成功！")
                } else if (router.currentLocation == "/module_task/page") {
                    toast(it.errorMessage)
                }
            }

        })
        // A successful reward shows the dialog and refreshes coin info; posting null afterwards
        // makes the value fire once, and the null it delivers is skipped by the null check.
        ShoesReawrdLiveData.observe(this, Observer {
            if (it != null && it.success) {
                showShoesAddition(it)
                CoinInfoLiveData.refresh()
            }
            ShoesReawrdLiveData.postValue(null)
        })
        val bundle = arguments
        initWebView()
        // initWebView must run before this so the chrome client is attached before loading starts.
        WVJBWebViewHelper.loadUrl(webview!!, url, bundle)
        bundle?.run {
            if (getBoolean("no_bar")) {
                app_bar!!.visibility = View.GONE
            }
        }
        // The older error callback shows the error view for every error, while the request-based
        // one below reacts only to main-frame failures, so failing subresources do not hide the
        // page.
        WVJBWebViewHelper.registerHandler(this, webview!!, root_view!!, object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                showErrorView()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                if (request?.isForMainFrame == true) showErrorView()
            }
        })

        // Example: with url empty and an argument "url" of "a/b", the ad lookup uses "a/b"; with
        // both empty no ad is requested.
        var realurl = if (TextUtils.isEmpty(url)) arguments?.getString("url") else url
        if (!realurl.isNullOrEmpty()) {
            WVJBWebViewHelper.showAd(realurl, this, root_view!!)
        }
        initClicks()
    }

    /**
     * The game id is the URL's last path segment or, if that is null or empty, its "game" query
     * parameter; exceptions from parsing or the repository call are ignored, and onPause repeats
     * the same lookup for onGamePause.
     */
    override fun onResume() {
        super.onResume()
        webview!!.onResume()
        webview!!.resumeTimers()
        WVJBWebViewHelper.onResumeMusic(webview!!)
        MobclickAgent.onPageStart(this::class.java.simpleName)
        try {
            // Example: ".../play/42?game=7" gives "42", while ".../?game=7" gives no segment and
            // falls back to "7".
            val uri = Uri.parse(url)
            var gameid = uri.lastPathSegment
            if (gameid.isNullOrEmpty()) {
                gameid = uri.getQueryParameter("game")
            }
            gameid?.let {
                GameRepository.onGameResume(gameid)
            }
        } catch (e: Throwable) {

        }

    }

    override fun onPause() {
        super.onPause()
        webview!!.onPause()
        WVJBWebViewHelper.onPauseMusic(webview!!)

        MobclickAgent.onPageEnd(this::class.java.simpleName)

        try {
            val uri = Uri.parse(url)
            var gameid = uri.lastPathSegment
            if (gameid.isNullOrEmpty()) {
                gameid = uri.getQueryParameter("game")
            }
            gameid?.let {
                GameRepository.onGamePause(gameid)
            }
        } catch (e: Throwable) {

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                toast("" + permissions.size)
            }
        }
    }

    /**
     * Returning true means the press is consumed here; false leaves it to the caller's default
     * handling.
     */
    override fun onBackPressed(): Boolean {
        if (clNetError!!.visibility == View.VISIBLE) {
            //网络连接异常页面
            router.back()
            return true
        }
        // With no loaded URL the fragment does not handle the press.
        if (webview!!.url == null) {
            return false
        }
        // On the charging game page the back press is consumed and navigation waits for the
        // interstitial ad to close; without a successful ad the page goes back at once. Presses
        // after the first one wait for that same ad.
        if (webview!!.url!!.contains("/ChargingGame")) {
            //先展示插屏广告，广告关闭后再返回
            if (backAdRequested) return true
            backAdRequested = true
            AdLiveDataProvider.getAdLiveData("in_chargegame_chaping")
                .observe(this, Observer {
                    if (it != null && it.success) {
                        val ad = AdManager.show(it, root_view!!)
                        // If show returns null there is no close listener to wait for, so
                        // navigation happens at once.
                        ad?.setOnCloseListener { router.back() } ?: router.back()

                    } else router.back()
                })

            return true
        }

        // For pages under the H5 base URL the page decides: the "clickBack" handler's reply "0"
        // navigates back, and any other reply leaves navigation to the page while the press stays
        // consumed.
        if (webview!!.url?.startsWith(H5.h5_BASE_URL) == true) {
            webview!!.callHandler("clickBack", null, object : WVJBWebView.WVJBResponseCallback<Any> {
                override fun onResult(data: Any?) {
                    Log.d("back", data.toString())
                    if (data == "0") {
                        router.back()
                    }
                }
            })

            return true
        }
        return false
    }

    private fun initClicks() {
        clNetError!!.setOnClickListener {
            AnalyticsTracker.track(
                "user_action", listOf("null", "off_network_page_click", "null", "null")
            )
            if (NetworkUtils.isNetworkAvailable()) {
                refreshWebView()
            } else {
                toast(R.string.tip_net_error)
            }
        }
    }

    /**
     * Shows the progress bar again because onProgressChanged hid it at 100 on the previous load.
     */
    private fun refreshWebView() {
        clNetError!!.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        WVJBWebViewHelper.refreshWebView(webview!!)
    }


    /**
     * Hiding the WebView here is what lets onProgressChanged restore it after a successful reload.
     */
    private fun showErrorView() {
        AnalyticsTracker.track(
            "user_action", listOf("null", "off_network_page_show", "null", "null")
        )
        clNetError!!.visibility = View.VISIBLE
        webview!!.visibility = View.GONE
    }

    private fun showShoesAddition(entity: ShoesRewardEntity) {
        try {
            // An added dialog is dismissed first so the new amount, level and image are shown in a
            // fresh display; any exception while showing is ignored.
            if (shoesAdditionDialog == null || !shoesAdditionDialog.isAdded) {
            } else {
                shoesAdditionDialog.dismissAllowingStateLoss()
            }
            shoesAdditionDialog.setAmount(entity.amount)
            shoesAdditionDialog.setLevel(entity.level)
            shoesAdditionDialog.setImgUrl(entity.img)
            val fragmentManager = BaseActivity.activity.supportFragmentManager
            shoesAdditionDialog.show(fragmentManager, "shoesAddition")
        } catch (e: Throwable) {

        }
    }
}
