/*
 * Hosts a Tencent X5 web view inside a routed fragment, loads a URL taken from route arguments and
 * connects the page to app-wide live data streams. On first visibility it sets up the optional
 * toolbar, subscribes to refresh, WeChat-bind and shoes-reward streams, loads the page through
 * ZmX5WebViewHelper, and registers a client that switches to the network error panel when a load
 * fails. The chrome client hides the progress bar and shows the web view again once a load reaches
 * 100 with no error panel visible. A back press leads to an interstitial ad on the charging game
 * page, or to the page's own "clickBack" handler for pages under the H5 base URL. Pause and resume
 * forward to the web view, to page-timing analytics and to per-game pause/resume keyed from the
 * URL.
 */
package com.ys.module.task.component

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import component.ShoesAdditionDialog
import configs.H5
import data.ShoesRewardEntity
import helpers.Analytics
import java.net.MalformedURLException
import java.net.URL
import kotlin.jvm.JvmField
import livedata.BooleanLiveDataHub
import livedata.CoinInfoLiveData
import livedata.ShoesReawrdLiveData
import livedata.WxBindStateLiveData
import repository.GameRepository
import utils.NetworkUtils
import ad.AdManager
import ad.AdLoader

@Route(path = "/module_task/x5page")
class X5WebViewPageFragment : BaseFragment() {

    /**
     * May be empty; the ad lookup in onFragmentFirstVisible then falls back to the "url" string in
     * the fragment arguments.
     */
    @Autowired
    @JvmField
    var url: String = ""

    @Autowired
    @JvmField
    var show_toolbar = false

    @Autowired
    @JvmField
    var title = ""

    /**
     * Only this request code gets handled in onRequestPermissionsResult.
     */
    @JvmField
    val PERMISSIONS_REQUEST_CODE = 1

    /**
     * One dialog instance is reused for every reward, so showShoesAddition must dismiss it before
     * showing it again.
     */
    var shoesAdditionDialog = ShoesAdditionDialog.newInstance()

    /** Set by the first back press on the charging game page, which asks for the ad shown before leaving. */
    private var backAdRequested = false

    /**
     * Each lookup calls requireView, so the first access must happen while the view exists; after
     * that the reference is cached by lazy.
     */
    private val clNetError by lazy { requireView().findViewById<View>(R.id.clNetError)!! }
    private val x5webview by lazy { requireView().findViewById<ZmX5WebView>(R.id.x5webview)!! }
    private val progressView by lazy { requireView().findViewById<ProgressView>(R.id.progressView) }
    private val root_view by lazy { requireView().findViewById<ViewGroup>(R.id.root_view)!! }
    private val toolbar by lazy { requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar) }
    private val name_toolbar by lazy { requireView().findViewById<android.widget.TextView>(R.id.name_toolbar)!! }
    private val app_bar by lazy { requireView().findViewById<View>(R.id.app_bar)!! }

    private fun initClicks() {
        clNetError.setOnClickListener { v ->
            Analytics.sendEvent("user_action", listOf("null", "off_network_page_click", "null", "null"))

            // The retry reloads only when a connection exists; otherwise the error panel stays and
            // a toast explains why.
            if (NetworkUtils.isConnected()) {
                refreshWebView()
            } else {
                toast(getString(R.string.tip_net_error))
            }
        }
    }

    private fun initWebView() {
        // Skips setup when the fragment is not attached.
        if (context == null)
            return

        ZmX5WebViewHelper.registerWebChromeClient(this, x5webview, MyWebCromeClient())
        x5webview.settings.apply {
            allowFileAccess = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    private fun refreshWebView() {
        // The web view is not made visible here; MyWebCromeClient does that once progress reaches
        // 100 with this panel gone.
        clNetError.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        ZmX5WebViewHelper.refreshWebView(x5webview)
    }

    private fun showErrorView() {
        Analytics.sendEvent("user_action", listOf("null", "off_network_page_show", "null", "null"))
        clNetError.visibility = View.VISIBLE
        // Hiding the web view is undone only by the progress check in MyWebCromeClient.
        x5webview.visibility = View.GONE
    }

    private fun showShoesAddition(shoesReward: ShoesRewardEntity) {
        try {
            if (shoesAdditionDialog.isAdded) {
                // A dialog already added is dismissed first, because showing the same fragment
                // twice would fail. Any failure in showing is swallowed, so a reward popup cannot
                // crash the page.
                shoesAdditionDialog.dismissAllowingStateLoss()
            }
            shoesAdditionDialog.setAmount(shoesReward.amount)
            shoesAdditionDialog.setLevel(shoesReward.level)
            shoesAdditionDialog.setImgUrl(shoesReward.img)
            shoesAdditionDialog.show(BaseActivity.activity.supportFragmentManager, "shoesAddition")
        } catch (e: Throwable) {

        }
    }

    override fun onBackPressed(): Boolean {
        // Checks run in this order: error panel, charging game page, pages under the H5 base URL;
        // anything else returns false so the host handles back.
        if (clNetError.visibility == View.VISIBLE) {
            router.back()
            return true
        }
        // With no page loaded, back is left to the host.
        val pageUrl = x5webview.url ?: return false
        // On the charging game page back is always consumed: an interstitial ad is loaded and the
        // route pops when that ad closes, or at once when no ad can be shown. Presses after the
        // first one wait for that same ad.
        if (pageUrl.contains("/ChargingGame")) {
            if (backAdRequested) return true
            backAdRequested = true
            val data = AdLoader.load("in_chargegame_chaping")
            // Trace of the outcomes: a null or unsuccessful load result pops at once; if showAd
            // returns no dialog it also pops at once; otherwise the pop waits for the dialog's
            // close listener.
            data.observe(this, androidx.lifecycle.Observer {
                it ?: return@Observer router.back()
                if (!it.success) return@Observer router.back()
                val dialog = AdManager.showAd(it, this.root_view)
                dialog?.setOnCloseListener {
                    router.back()
                } ?: router.back()
            })
            return true
        }
        val currentUrl = x5webview.url
        if (currentUrl != null && currentUrl.startsWith(H5.h5_BASE_URL)) {
            // Back is handed to the page's JS handler. Only a reply of "0" pops the route; any
            // other reply keeps the page, and the press counts as consumed either way.
            x5webview.callHandler("clickBack", null, object :
                ZmX5WebView.WVJBResponseCallback<Any?> {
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_x5webviewpage, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        x5webview ?: return
        // The view is removed from its parent before its history and cache are cleared and destroy
        // is called.
        x5webview.parent?.let {
            (x5webview?.parent as ViewGroup).removeView(x5webview)
        }
        x5webview.clearHistory()
        x5webview.clearCache(true)
        x5webview.destroy()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // Any emission reloads the page, whatever its value.
        BooleanLiveDataHub.observe(this, Observer {
            refreshWebView()
        })

        if (show_toolbar) {
            toolbar?.setNavigationOnClickListener {
                router.back()
            }
            toolbar?.isVisible = true
            // With an empty title the toolbar shows a fixed fallback text.
            if (title.length > 0)
                name_toolbar.text = title
            else
                name_toolbar.text = "提示";
        }

        WxBindStateLiveData.observe(this, Observer {
            // Bind results that arrive while this fragment is not resumed are ignored.
            if (lifecycle.currentState != Lifecycle.State.RESUMED)
                return@Observer

            if (it.errorCode == 0) {
                refreshWebView()
                toast("绑定微信成功！")
            } else {
                // A failure message is shown only when the router's current location is
                // "/module_task/page".
                if (router.currentLocation == "/module_task/page")
                    toast(it.errorMessage)
            }
        })

        ShoesReawrdLiveData.observe(this, Observer {
            // Null is the reset value posted below, so it is skipped.
            it ?: return@Observer
            if (it.success) {
                showShoesAddition(shoesReward = it)
                CoinInfoLiveData.refresh()
            }
            // Posting null clears the stream so the same reward is not shown again to a later
            // observer.
            ShoesReawrdLiveData.postValue(null)
        })

        val args = arguments
        initWebView()
        ZmX5WebViewHelper.loadUrl(x5webview, url, args)
        // The "no_bar" argument hides the app bar, whatever show_toolbar is.
        if (args != null && args.getBoolean("no_bar", false)) {
            app_bar.visibility = View.GONE
        }
        val baseUrl: String? = try {
            val url_ = URL(url)
            url_.protocol + "://" + url_.host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        }

        ZmX5WebViewHelper.registerHandler(
            this,
            x5webview,
            root_view,
            object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // Errors for sub-resources such as images are ignored; only a main-frame
                    // failure shows the error panel.
                    if (request?.isForMainFrame == true) showErrorView()
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // The older overload carries no request, so every error it reports shows the
                    // panel.
                    showErrorView()
                }
            },
            baseUrl
        )
        // The ad key is the injected url, or the "url" argument when that is empty; no ad is
        // requested if both are empty.
        val where = if (TextUtils.isEmpty(url)) {
            args?.getString("url")
        } else {
            url
        }
        if (!where.isNullOrEmpty())
            ZmX5WebViewHelper.showAd(where, this, root_view)
        initClicks()
    }

    override fun onPause() {
        super.onPause()
        x5webview.onPause()
        ZmX5WebViewHelper.onPauseMusic(x5webview)
        MobclickAgent.onPageEnd(javaClass.simpleName)

        try {
            val uri = Uri.parse(url)
            var gameKey = uri.lastPathSegment
            if (gameKey == null || gameKey.isEmpty()) {
                gameKey = uri.getQueryParameter("game")
            }
            if (gameKey != null) {
                GameRepository.onGamePause(gameKey)
            }
        } catch (e: Throwable) {

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the helper, which can deliver them to the page.
        ZmX5WebViewHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                // Shows only the number of permissions in the result.
                toast(permissions.size.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        x5webview.onResume()
        // Timers are resumed here in addition to the view's own onResume.
        x5webview.resumeTimers()
        ZmX5WebViewHelper.onResumeMusic(x5webview)
        MobclickAgent.onPageStart(javaClass.simpleName)

        try {
            // Same game-key rule as onPause, so pause and resume report the same key.
            val uri = Uri.parse(url)
            var gameKey = uri.lastPathSegment
            if (gameKey == null || gameKey.isEmpty()) {
                gameKey = uri.getQueryParameter("game")
            }
            if (gameKey != null) {
                GameRepository.onGameResume(gameKey)
            }
        } catch (e: Throwable) {

        }
    }

    private inner class MyWebCromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                progressView?.visibility = View.GONE
            } else {
                progressView?.setProgress(newProgress)
            }
            if (x5webview != null) {
                // Brings back a view hidden by showErrorView only after a full load with the error
                // panel already dismissed by refreshWebView.
                if (x5webview.visibility == View.GONE && clNetError.visibility == View.GONE && newProgress == 100) {
                    x5webview.visibility = View.VISIBLE
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
