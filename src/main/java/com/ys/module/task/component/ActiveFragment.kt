/*
 * Shows a web page in a tab fragment, using a preloaded web view when its page already matches the
 * routed url and the layout's own web view otherwise. onCreateView picks the web view and sets
 * reload. onActivityCreated then configures it, loads the url through WVJBWebViewHelper, adds
 * refresh observers and error handling, and wires the retry tap. Main-frame load errors swap the
 * web view for an offline panel, and the chrome client drives the progress bar and brings the web
 * view back at 100 percent. Lifecycle callbacks pause and resume the web view and report page
 * timing to MobclickAgent.
 */
package com.ys.module.task.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.umeng.analytics.MobclickAgent
import com.ys.module.task.R
import com.zm.common.TabFragment
import com.zm.common.util.LogUtils
import com.zm.common.util.PreloadWebView

import configs.H5

import data.UserInfoEntity

import helpers.Analytics

import kotlin.jvm.JvmField

import livedata.WxBindStateLiveData
import livedata.BooleanLiveDataHub

import utils.NetworkUtils

import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_task/active")
class ActiveFragment : TabFragment() {

    /**
     * Passed to WVJBWebViewHelper.loadUrl. It is true when the layout's web view is used, and
     * otherwise it comes from PreloadWebView.isReload().
     */
    private var reload: Boolean = true

    /**
     * Filled by ARouter injection. It is also matched as a substring against the preloaded web
     * view's current url to decide whether that view can be reused.
     */
    @JvmField
    @Autowired
    var url:String = ""

    private fun initClicks() {
        // The retry tap is logged, but the page is refreshed only when the network is connected.
        // The web view stays hidden here and reappears only once the chrome client reports
        // progress 100.
        requireView().findViewById<ConstraintLayout>(R.id.clNetError)!!
                .setOnClickListener {
                    Analytics.track("user_action", listOf("null", "off_network_page_click", "null", "null"))
                    if (NetworkUtils.isConnected()){
                        requireView().findViewById<ConstraintLayout>(R.id.clNetError)!!.visibility = View.GONE
                        requireView().findViewById<ProgressView>(R.id.progressView)?.visibility = View.VISIBLE
                        WVJBWebViewHelper.refreshWebView(webview)
                    } else {
                        toast(R.string.tip_net_error)
                    }
                }

    }

    /**
     * Inflated once per fragment instance, so onCreateView returns the same layout, with the same
     * web view, when the fragment's view is recreated.
     */
    private lateinit var groupView: ViewGroup

    private lateinit var webview: WVJBWebView

    private fun initWebView(){
        // Returns without touching webview while the fragment has no context.
        if (context == null) return
        WVJBWebViewHelper.registerWebChromeClient(this, webview, MyWebCromeClient())
        webview.settings.allowFileAccess = true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Any value posted to the hub refreshes the page, whatever the value is. Binding both
        // observers to viewLifecycleOwner removes them together with the view.
        BooleanLiveDataHub.hub.observe(viewLifecycleOwner, Observer<Boolean> {
            WVJBWebViewHelper.refreshWebView(webview)
        })

        WxBindStateLiveData.liveData.observe(viewLifecycleOwner, Observer<UserInfoEntity> {
            // Bind results are handled only while this fragment is resumed. A zero error code
            // counts as success and refreshes the page so it shows the new binding.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == 0) {
                    WVJBWebViewHelper.refreshWebView(webview)
                    toast("绑定微信成功！")
                } else {
                    //只在当前页面时提示错误
                    if (router.currentLocation.equals("/module_task/active"))
                        toast(it.errorMessage)
                }
            }
        })

        val arg = arguments
        // initWebView runs before loadUrl so that the chrome client and cache settings are in
        // place for the first load.
        initWebView()
        WVJBWebViewHelper.loadUrl(webview, url, arg, reload)
        // A "no_bar" argument set to true hides the app bar. A missing argument or missing bundle
        // keeps the bar.
        if(arg?.getBoolean("no_bar", false) == true){
            requireView().findViewById<AppBarLayout>(R.id.app_bar)!!.visibility = View.GONE
        }
        val rootView = requireView().findViewById<CoordinatorLayout>(R.id.root_view)!!
        // Each requested url is logged and then handled by default. Both error callbacks show the
        // offline panel, but the request-based one does so only for the main frame, so a failed
        // sub-resource leaves the page visible.
        WVJBWebViewHelper.registerHandler(this, webview, rootView, object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                LogUtils.tag("ActiveFragmentTag").d("showErrorView1")
                if (request?.isForMainFrame == true) showErrorView()
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                LogUtils.tag("ActiveFragmentTag").d("url = ${request!!.url}")
                return super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                LogUtils.tag("ActiveFragmentTag").d("showErrorView2")
                showErrorView()
            }
        })

        val progressView = requireView().findViewById<ProgressView>(R.id.progressView)!!
        // A preloaded page may already be partly loaded. For example, progress 90 starts with the
        // bar hidden and progress 40 starts with it visible.
        progressView.visibility = if (webview.progress < 80) View.VISIBLE else View.GONE

        initClicks()
    }

    /**
     * Hides the web view as well as showing the panel. MyWebCromeClient uses that hidden state to
     * know it must show the web view again after a successful reload.
     */
    private fun showErrorView() {
        Analytics.track("user_action", listOf("null", "off_network_page_show", "null", "null"))
        requireView().findViewById<ConstraintLayout>(R.id.clNetError)!!
                .visibility = View.VISIBLE
        webview.visibility = View.GONE

    }

    /**
     * Returns true only when the page is under H5.h5_BASE_URL; the page then decides through the
     * clickBack handler, and only a reply of "0" leaves this screen.
     */
    override fun onBackPressed(): Boolean {
        // Before onCreateView has assigned webview, the back press is not consumed.
        if(this::webview.isInitialized){
            val url = webview.url
            if(url?.startsWith(H5.h5_BASE_URL) != true){
                return false
            }else {
                // The page's reply arrives later through the callback, so this method consumes the
                // back press before the page answers.
                webview.callHandler("clickBack", null, object : WVJBWebView.WVJBResponseCallback<Any> {
                    override fun onResult(data: Any?) {
                        if (data == "0") {
                            router.back()
                        }
                    }
                })
                return true
            }
        }else {
            return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The preloaded view is reused when its url contains this.url. If this.url is empty, any
        // preloaded view with a non-null url qualifies. When it is reused, it replaces the
        // layout's web view in the same parent.
        if(!this::groupView.isInitialized) {
            groupView = inflater.inflate(R.layout.fragment_task_active, container, false) as ViewGroup
            val webViewReal = groupView.findViewById<WVJBWebView>(R.id.webview_real)
            webview = PreloadWebView.getInstance().getWebView(activity)
            val url = webview.url
            if(url != null && url.contains(this.url)){
                groupView.removeView(webViewReal)
                val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Gives the swapped-in view the scrolling behaviour under the AppBarLayout that
                // the layout's web view would have had.
                params.behavior = AppBarLayout.ScrollingViewBehavior()
                groupView.addView(webview, params)
                reload = PreloadWebView.getInstance().isReload()
            }else{
                webview = webViewReal!!
                reload = true
            }
        }
        return groupView
    }

    override fun onDestroy() {
        super.onDestroy()
        if(this::webview.isInitialized){
            // The layout and web view are kept across view recreation, so the web view is
            // destroyed with the fragment, not with its view.
            webview.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (this::webview.isInitialized) {
            // onPause here is paired with onResume and resumeTimers in onResume. Page timing is
            // keyed by this class's simple name in both callbacks.
            webview.onPause()
        }
        MobclickAgent.onPageEnd(ActiveFragment::class.java.simpleName)
    }

    private val PERMISSIONS_REQUEST_CODE = 1

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 1 are handled, and the toast shows how many permissions
        // were reported.
        if (requestCode != PERMISSIONS_REQUEST_CODE) return
        toast(permissions.size.toString())
    }

    override fun onResume() {
        super.onResume()
        if (this::webview.isInitialized) {
            webview.onResume()
            webview.resumeTimers()
        }
        MobclickAgent.onPageStart(ActiveFragment::class.java.simpleName)
    }

    override fun getPageName(): String = "ll_page"

    private inner class MyWebCromeClient : WebChromeClient() {

        /**
         * At 100 the bar is hidden, and otherwise it shows the new value. The web view is shown
         * again only when three things hold: it was hidden, the retry tap has already dismissed
         * the offline panel, and loading has finished.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                requireView().findViewById<ProgressView>(R.id.progressView)?.visibility = View.GONE
            } else {
                requireView().findViewById<ProgressView>(R.id.progressView)?.progress = newProgress
            }
            if (webview.visibility == View.GONE
                    && requireView().findViewById<ConstraintLayout>(R.id
                            .clNetError)!!.visibility == View.GONE
                    && newProgress == 100) {
                webview.visibility = View.VISIBLE
            }
            super.onProgressChanged(view, newProgress)
        }

    }
}
