package com.ys.module.task.component

import ad.AdDisplay
import ad.AdManager2
import ad.repository.AdConfigManager
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.chongdian.datareport.BigDataReportHelp
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ys.module.task.data.GameCoinEntity
import com.ys.module.task.viewmodel.GameViewModel
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import com.zm.common.util.WidgetProviderUtils
import component.CheckInDialog
import component.CustomerRenderDialog
import component.ExchangeDialog
import component.GameAdDialog
import component.JumpDialog
import component.LotteryFailAdDialog
import component.NewcomerDialog
import component.NormalAdDialog
import component.OnlyCustomerRenderDialog
import configs.sp
import helpers.Analytics
import io.reactivex.rxkotlin.subscribeBy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import utils.notification.NotificationUtils
import utils.webview.WebUrlUtils
import utils.webview.WrappedSystemWebViewClient
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * The bridge helper of the system-WebView pages (WVJBWebView): registers the page's handlers by
 * their JS names, loads and refreshes pages, and keeps the state its handlers and dialog
 * callbacks share.
 * ZmX5WebViewHelper is the same helper for the X5 view.
 */
@SuppressLint("StaticFieldLeak")
object WVJBWebViewHelper {
    /**
     * Set by loadUrl from the "jumpyket6=2" marker. A Boolean is passed by value, so a
     * WrappedSystemWebViewClient keeps the value this field had when registerHandler built it.
     */
    private var webHandler = false

    /**
     * 动态申请权限
     */
    @SuppressLint("CheckResult")
    private fun refreshCalendarData(fragment: Fragment) {
        // Only permissions not yet granted are requested. When none are missing, the refresh runs
        // on IO only if calendarAllowed also passes.
        val rxPermissions = RxPermissions(fragment)
        val permis = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)

        if (permis.isNotEmpty()) {
            val permsRequest = ArrayList<String>()
            for (per in permis) {
                if (!rxPermissions.isGranted(per)) {
                    permsRequest.add(per)
                }
            }
            if (permsRequest.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("Calendar").d("requestPermission onSuccess")
                if (calendarAllowed(rxPermissions)) {
                    GlobalScope.launch(Dispatchers.IO) {
                        refreshCalendarDataCoroutine()
                    }
                }
            } else {
                val perms = permsRequest.toTypedArray()
                // buffer groups up to permis.size (2) results into one list, so the listener sees
                // them together.
                rxPermissions.requestEach(
                    *perms
                ).buffer(permis.size).subscribeBy(
                    onError = WVJBWebViewHelperRequestPermissionError,
                    onNext = WVJBWebViewHelperCalendarPermissionListener(rxPermissions)
                )
            }
        }
    }

    /**
     * Requires both calendar permissions granted, neither revoked by policy, no rationale pending
     * for either, and both the calendar and reminder notification channels enabled.
     */
    private fun calendarAllowed(rxPermissions: RxPermissions): Boolean =
        rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(
            Manifest.permission.READ_CALENDAR
        ) && NotificationUtils.isChannelEnabled(
            BaseActivity.activity,
            NotificationUtils.calendarChannelId()
        ) && NotificationUtils.isChannelEnabled(
            BaseActivity.activity,
            NotificationUtils.reminderChannelId()
        ) &&
            !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
            !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)

    /**
     * 绑定方法处理wvjb
     */
    fun registerHandler(
        fragment: Fragment, webview: WVJBWebView, root_view: ViewGroup,
        webViewClient: WebViewClient? = null
    ) {
        // The model is created when shareQrcode is observed below, so registration always
        // instantiates it.
        val viewModel = lazy(GameViewModelInitializer(fragment))

        //开启硬件加速
        webview.settings.mediaPlaybackRequiresUserGesture = false
        @Suppress("DEPRECATION")
        webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webview.webViewClient = WrappedSystemWebViewClient(
            webViewClient, webHandler,
            WVJBShowWebPageHandler(fragment, root_view)
        )
        //接收js发送过来的事件
        webview.registerHandler("", WVJBDefaultHandler)
        webview.registerHandler("soundEffect", WVJBSoundEffectHandler)
        webview.registerHandler("goBack", ChargingGameBackHandler(webview, root_view))
        webview.registerHandler("goWebViewPage", WVJBGoWebViewPageHandler)
        webview.registerHandler("bindWx", WVJBBindWxHandler)
        webview.registerHandler("setValue", WVJBSetValueHandler)
        webview.registerHandler("signInShowDialog", WVJBSignInShowDialogHandler(fragment, webview))
        webview.registerHandler("signInShowDialog2", WVJBSignInShowDialog2Handler(fragment, webview))
        webview.registerHandler("signInVideoAd", WVJBSignInVideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("videoAd", WVJBVideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("valueGet", WVJBValueGetHandler)
        webview.registerHandler("shareTextToWx", WVJBShareTextToWxHandler(viewModel))
        // These observers follow the fragment's lifecycle and stop when it is destroyed.
        viewModel.value.shareQrcode.observe(fragment, SharePictureObserver(webview))
        webview.registerHandler("newShareTextToWx", InviteShareHandler)
        webview.registerHandler("taskNotify", WVJBTaskNotifyHandler)
        webview.registerHandler("redBoxRainNotify", WVJBRedBoxRainNotifyHandler)
        webview.registerHandler("refreshTaskPage", WVJBRefreshTaskPageHandler)
        webview.registerHandler("updateBalance", WVJBUpdateBalanceHandler)
        webview.registerHandler("showDialog", WVJBShowDialogHandler(fragment, webview))
        webview.registerHandler("showGuessDialog", WVJBShowGuessDialogHandler(fragment, root_view, webview))
        webview.registerHandler("showTaskTab", WVJBShowTaskTabHandler)
        webview.registerHandler("jumpBrowser", WVJBJumpBrowserHandler)
        webview.registerHandler("showAccessibilityDialog", WVJBShowAccessibilityDialogHandler(fragment, webview))
        webview.registerHandler("downloadAPK", WVJBDownloadApkHandler)
        webview.registerHandler("jumpWebView", WVJBJumpWebViewHandler)
        webview.registerHandler("bigDataOnEvent", WVJBBigDataOnEventHandler)
        webview.registerHandler("sspEvent", WVJBSspEventHandler)
        webview.registerHandler("pushUrl", WVJBPushUrlHandler)
        webview.registerHandler("pushUri", WVJBPushUriHandler)
        webview.registerHandler("copyText", ClipboardCopyHandler)
        webview.registerHandler("checkLogin", IsNotTouristHandler)
        webview.registerHandler("checkLoginForLogin", LoginRedirectHandler)
        //刷道并删除历史记录
        webview.registerHandler("refreshAndClear", ReloadWebViewHandler(webview))
        webview.registerHandler("requestPermissions", ReadPhoneStatePermissionHandler)
        //设备信息
        webview.registerHandler("getEquipmentInformation", DeviceInfoHandler)
        webview.registerHandler("showGameAdVedio", ReviveAdHandler(fragment, root_view, webview))
        webview.registerHandler("showGameAdDialog", GameAdDialogHandler(viewModel, fragment, webview))
        webview.registerHandler("showJumpAdDialog", JumpCoinHandler(viewModel))
        viewModel.value.jumpCoin.observe(fragment, JumpCoinObserver(fragment, viewModel, webview))
        viewModel.value.jumpDoubleCoin.observe(fragment, WVJBJumpDoubleCoinObserver)
        viewModel.value.winCoin.observe(fragment, GameAdCoinObserver(fragment, viewModel, webview))
        viewModel.value.winDoubleCoin.observe(fragment, WVJBWinDoubleCoinObserver)
        //调用小程序
        webview.registerHandler("evokeApplet", WVJBEvokeAppletHandler(webview))
        webview.registerHandler("showNewComerDialog", NewCommerDialogHandler(fragment))
        //通用广告
        webview.registerHandler("showNormalAdDialog", WVJBShowNormalAdDialogHandler(fragment, viewModel, webview))
        webview.registerHandler("showCustomerRenderAdDialog", WVJBShowCustomerRenderAdDialogHandler(fragment, webview, root_view))
        webview.registerHandler("showNormalAdVideo", WVJBShowNormalAdVideoHandler(fragment, root_view, webview))
        webview.registerHandler("showChaPingAd", WVJBShowChaPingAdHandler(fragment, root_view, webview))
        webview.registerHandler("showLotteryFailDialog", WVJBShowLotteryFailDialogHandler(fragment))
        webview.registerHandler("callPhone", WVJBCallPhoneHandler)
        webview.registerHandler("updateCoin", WVJBUpdateCoinHandler)
        webview.registerHandler("fankuaiWin", WVJBFankuaiWinHandler)
        webview.registerHandler("fankuaiAdView", WVJBFankuaiAdViewHandler)
        viewModel.value.widgetToHome.observe(fragment, WVJBWidgetToHomeObserver)
        // Asks the launcher to pin the widget; once asked, task 43 is finished and the observer above
        // refreshes the task page.
        webview.registerHandler("widgetToHome", WVJBWebView.WVJBHandler<Any, Any> { _, callback ->
            val asked = WidgetProviderUtils.setWidgetToHome(fragment.requireContext())
            if (asked) viewModel.value.loadWidgetToHome()
            callback.onResult(if (asked) "1" else "0")
        })
    }

    fun registerWebChromeClient(fragment: Fragment, webview: WVJBWebView, webChromeClient: WebChromeClient) {
        // The given client only receives progress. File chooser requests are handled by the
        // wrapper.
        webview.webChromeClient = WVJBWebChromeClientHandler(fragment, webChromeClient)
    }

    internal val TAG = "WVJBWebViewHelper"

    var adView: AdDisplay? = null

    fun showAd(loadUrl: String, fragment: Fragment, container: ViewGroup) {
        val urlUri = Uri.parse(loadUrl)
        if (urlUri != null && urlUri.isHierarchical) {
            val adname = urlUri.getQueryParameter("adname") ?: ""
            LogUtils.tag(TAG).d("adname= \"$adname\", loadUrl = \"$loadUrl\"")
            if (adname.isNotEmpty()) {
                val live = AdManager2.AdLiveDataProvider.getAdLiveData(adname)
                live.observe(BaseActivity.activity, WVJBAdShowObserver(container))
            }
        }
        // Added on every call, even when no adname was found.
        fragment.lifecycle.addObserver(WVJBAdShowLifecycleObserver(fragment))
    }

    @SuppressLint("SimpleDateFormat")
    fun updateCalendar(fragment: Fragment) {
        // Runs only while the fragment is attached, shown and resumed, because RxPermissions is
        // built from the fragment.
        if (KueRouter.context != null && fragment.isAdded && !fragment.isHidden && fragment.isVisible && !fragment.isDetached && !fragment.isRemoving && fragment.isResumed) {
            val rxPermissions = RxPermissions(fragment)
            if (calendarAllowed(rxPermissions)) {
                // ONCEADAY holds the last run day as yyyy-MM-dd in the default time zone, so the
                // refresh runs at most once per local day.
                val dayTime: String? = Kue.kue.sp.getString("ONCEADAY", "")
                val date = SimpleDateFormat("yyyy-MM-dd")
                // A null or blank value counts as never run. In both branches the day is stored
                // before refreshing, so a failed refresh is not retried until the next day.
                if (!dayTime.isNullOrBlank()) {
                    if (dayTime != date.format(Date())) {
                        Kue.kue.sp.edit {
                            putString(
                                "ONCEADAY",
                                date.format(Date())
                            )
                        }
                        refreshCalendarData(fragment)
                    }
                } else {
                    Kue.kue.sp.edit { putString("ONCEADAY", date.format(Date())) }
                    refreshCalendarData(fragment)
                }
            }
        }
    }

    /**
     * Must be assigned before showJumpAdDialog runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var jumpJsonObject: JSONObject

    /**
     * The host must forward its activity results to onActivityResult for this request code to be
     * recognised.
     */
    private var FILE_CHOOSER_RESULT_CODE = 10000

    internal var uploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * Returns true for this request code even when no callback is pending. A non-OK result
     * delivers null, and an OK result with no selection delivers an empty array. The callback is
     * cleared after one delivery.
     */
    fun onActivityResult(requestCode: Int?, resultCode: Int?, intent: Intent?): Boolean {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            uploadMessage?.run {
                val results: Array<Uri>?
                // Check that the response is a good one
                if (resultCode != null && resultCode == Activity.RESULT_OK) {
                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent) ?: arrayOf()
                } else {
                    results = null
                }
                onReceiveValue(results)
                uploadMessage = null
            }
            return true
        }
        return false
    }

    /**
     * Must be assigned before showGameAdDialog reads "energy" and "isSuccess". Missing keys throw.
     */
    internal lateinit var gameJsonObject: JSONObject

    internal fun openImageChooserActivity(fragment: Fragment, param: Intent?) {
        // When the page supplies no chooser parameters, any openable image is offered.
        val i = param ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        val chooserIntent = Intent.createChooser(i, "Image Chooser")
        fragment.startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE)
    }

    fun onPauseMusic(webview: WVJBWebView) {
        webview.callHandler("stopMusic")
    }

    fun onResumeMusic(webview: WVJBWebView) {
        webview.callHandler("startMusic")
    }

    fun refreshWebView(webview: WVJBWebView?) {
        webview?.run {
            // History is cleared first so that back navigation cannot return to pages from before
            // the reload.
            clearHistory()
            reload()
        }
    }

    /**
     * A non-empty h5Url wins, otherwise the bundle's "url" is used. A null or empty result changes
     * nothing, not even webHandler.
     */
    fun loadUrl(webView: WVJBWebView, h5Url: String, bundle: Bundle?, reload: Boolean = true) {
        var url = if (TextUtils.isEmpty(h5Url)) bundle?.getString("url") else h5Url
        if (!url.isNullOrEmpty()) {
            // The marker is removed together with its leading & or ?. For example,
            // "a?x=1&jumpyket6=2" becomes "a?x=1".
            if (url.contains("jumpyket6=2")) {
                webHandler = true
                url = Regex("&jumpyket6=2|\\?jumpyket6=2").replace(url, "")
            } else {
                webHandler = false
            }
            // With reload false, the flag and the report are still updated, but nothing is loaded.
            if (reload) {
                webView.loadUrl(WebUrlUtils.formatUrl(url))
            }
            ZmX5WebViewHelper.reportUrl(url)
        }
    }

    /**
     * Single dialog instances are shared by every page using this helper. Each show method
     * dismisses an instance that is still added before reconfiguring it.
     */
    var exchangeDialog: ExchangeDialog = ExchangeDialog.newInstance()

    internal val doubleDialog = CheckInDialog.newInstance()

    private val newComerDialog = NewcomerDialog.newInstance()

    internal val gameAdDialog = GameAdDialog.newInstance()

    internal val jumpDialog = JumpDialog.newInstance()

    internal val normalAdDialog = NormalAdDialog.newInstance()

    var lotteryFailAdDialog: LotteryFailAdDialog = LotteryFailAdDialog.newInstance()

    var newCustomerRenderDialog: CustomerRenderDialog = CustomerRenderDialog.newInstance()

    var onlyCustomerRenderDialog: OnlyCustomerRenderDialog = OnlyCustomerRenderDialog.newInstance()

    /**
     * A missing key gives 0 or "" instead of throwing. A present value of the wrong type still
     * throws JSONException.
     */
    private fun JSONObject.int(name: String) = if (has(name)) getInt(name) else 0

    private fun JSONObject.string(name: String) = if (has(name)) getString(name) else ""

    /**
     * 通用广告页面
     */
    @Throws(JSONException::class)
    internal fun showNormalAdDialog(
        fragment: Fragment,
        json: String?,
        model: GameViewModel,
        jsCallback: WVJBWebView.WVJBResponseCallback<Any>?,
        webview: WVJBWebView
    ) {
        // Replies 0 without a router context. JSON errors propagate to the caller.
        if (KueRouter.context == null) {
            jsCallback?.onResult(0)
            return
        }
        val gameJsonObject = JSONObject(json)
        val coin = gameJsonObject.int("coin")
        val type = gameJsonObject.int("type")
        val activityId = gameJsonObject.string("activityId")
        val callBack = gameJsonObject.string("callBack")
        //关闭弹窗
        val closeCallBack = gameJsonObject.string("closeCallBack")

        if (normalAdDialog.isAdded) {
            normalAdDialog.dismissAllowingStateLoss()
        }
        normalAdDialog.setCoin(coin)
        normalAdDialog.setType(type)
        normalAdDialog.setActivityId(activityId)
        normalAdDialog.setButtonText(gameJsonObject.string("buttonText"))
        normalAdDialog.setVideoAdName(gameJsonObject.string("vedioAdName"))
        normalAdDialog.setDialogAdName(gameJsonObject.string("dialogAdName"))
        normalAdDialog.setStarNum(gameJsonObject.int("starNum"))
        normalAdDialog.setOnCloseListener(NormalDialogDismissAction)
        normalAdDialog.setCallback(NormalDialogLevelAction(webview, callBack))
        if (activityId == "fangkuai_clear") {
            Analytics.AnalyticsTracker.trackEvent(
                "user_action",
                listOf("clear", "GoldShowDlg", "null", "null", coin.toString())
            )
        }
        normalAdDialog.setOnDismissListener(NormalDialogCloseAction(webview, closeCallBack, type, activityId))
        // Types 3 through 6 report a show event named like "fangkuai_clear_show_4".
        if (type in 3..6) {
            Analytics.AnalyticsTracker.trackEvent("user_action", listOf("null", "${activityId}_show_$type", "null", "null"))
        }
        normalAdDialog.setOnConfirmListener(NormalDialogClickAction(type, activityId, webview, callBack, model))
        // Not cancelable, so only the dialog's own buttons close it.
        normalAdDialog.setCancelable(false)
        fragment.fragmentManager?.also {
            normalAdDialog.show(it, "normalad")
        }
        // 1 means the dialog was configured. It is not shown when the fragment has no
        // fragmentManager.
        jsCallback?.onResult(1)
    }

    internal fun showNewCommerDialog(fragment: Fragment, json: String?) {
        if (newComerDialog.isAdded) {
            newComerDialog.dismissAllowingStateLoss()
        }
        newComerDialog.taskid = "todaytask"
        LogUtils.tag("showNewCommerDialog").i("h5 taskJson=${json}")
        // Falls back to the saved NEWCOMER_COIN. It stays "" when json is null or not valid JSON.
        var coin: String = ""
        try {
            val jsonObject = JSONObject(json)
            coin = if (jsonObject.has("coin")) {
                jsonObject.getLong("coin").toString()
            } else {
                Kue.kue.sp.getString("NEWCOMER_COIN", "") ?: ""
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        newComerDialog.coin = coin
        fragment.fragmentManager?.also {
            newComerDialog.show(it, "shoesGame")
        }
    }

    internal fun showLotteryFailDialog(fragment: Fragment, coin: Int) {
        if (lotteryFailAdDialog.isAdded) {
            lotteryFailAdDialog.dismissAllowingStateLoss()
        }
        // A negative coin is shown as positive, for example -50 becomes 50. Int.MIN_VALUE stays
        // negative under Math.abs.
        lotteryFailAdDialog.setCoin(Math.abs(coin))
        fragment.fragmentManager?.also {
            lotteryFailAdDialog.show(it, "shoesGame")
        }
    }

    @Throws(JSONException::class)
    internal fun showCustomerRender(
        fragment: Fragment, json: String?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>?,
        webview: WVJBWebView, rootView: ViewGroup
    ) {
        if (KueRouter.context == null) {
            jsCallback?.onResult(0)
            return
        }
        val gameJsonObject = JSONObject(json)
        val type = gameJsonObject.int("type")
        val callBack = gameJsonObject.string("callBack")
        val dialogAdName = gameJsonObject.string("dialogAdName")
        LogUtils.tag(TAG).d("============type==$type=====callback==")

        // Type 0 shows the ad-only dialog and returns before jsCallback is answered. Without valid
        // scripts for dialogAdName, the page's callBack is called directly.
        if (type == 0) {
            //通用
            if (!AdConfigManager.hasValidScripts(dialogAdName)) {
                webview.callHandler(callBack)
                return
            }
            if (onlyCustomerRenderDialog.isAdded) {
                onlyCustomerRenderDialog.dismissAllowingStateLoss()
            }
            onlyCustomerRenderDialog.setSspName(dialogAdName)
            onlyCustomerRenderDialog.setCallback(WVJBOnlyCustomerRenderCallback(webview, callBack))
            onlyCustomerRenderDialog.setCancelable(false)
            fragment.fragmentManager?.also {
                onlyCustomerRenderDialog.show(it, "onlyCustomer")
            }
            return
        } else {
            if (newCustomerRenderDialog.isAdded) {
                newCustomerRenderDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            newCustomerRenderDialog.setCoin(gameJsonObject.int("coin"))
            newCustomerRenderDialog.setButtonText(gameJsonObject.string("buttonText"))
            newCustomerRenderDialog.setType(type)
            newCustomerRenderDialog.setDialogAdName(dialogAdName)
            newCustomerRenderDialog.setVideoAdName(gameJsonObject.string("vedioAdName"))
            newCustomerRenderDialog.setCallback(WVJBNewCustomerRenderCallback(webview, callBack))
            newCustomerRenderDialog.setCancelable(false)
            fragment.fragmentManager?.also {
                newCustomerRenderDialog.show(it, "exchange")
            }
        }
        jsCallback?.onResult(1)
    }

    @Throws(JSONException::class)
    internal fun showDialog(fragment: Fragment, json: String?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView) {
        if (KueRouter.context == null) {
            jsCallback.onResult(0)
            return
        }
        val gameJsonObject = JSONObject(json)
        val type = gameJsonObject.int("type")
        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }
        if (doubleDialog.isAdded) {
            doubleDialog.dismissAllowingStateLoss()
        }
        exchangeDialog.setCoin(gameJsonObject.int("coin"))
        exchangeDialog.setButtonText(gameJsonObject.string("buttonText"))
        exchangeDialog.setType(type)
        exchangeDialog.setOnCloseListener(WVJBShowDialogCloseCallback(type))
        exchangeDialog.setOnConfirmListener(WVJBShowDialogConfirmCallback(webview))
        exchangeDialog.setCancelable(false)
        fragment.fragmentManager?.also {
            exchangeDialog.show(it, "exchange")
        }
        jsCallback.onResult(1)
    }

    internal fun signInShowDialog(fragment: Fragment, json: String?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView) {
        try {
            val jsonObject = JSONObject(json)
            // Uses getInt, so a missing coin or type replies "0", unlike showDialog, which
            // defaults them to 0.
            val coin = jsonObject.getInt("coin")
            val type = jsonObject.getInt("type")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            doubleDialog.setCoin(coin)
            doubleDialog.setButtonText("")
            doubleDialog.setOnCloseListener(SignInDoubleClickAction(type))
            doubleDialog.setOnConfirmListener(SignInDismissAction(webview))
            doubleDialog.setCancelable(false)
            fragment.fragmentManager?.also {
                doubleDialog.show(it, "checkIn")
            }
            Analytics.AnalyticsTracker.trackEvent(
                "user_action",
                listOf("null", "zz_sign_pop_show", "null", "null")
            )
            BigDataReportHelp.reportMakeMoney("")
            jsCallback.onResult("1")
        } catch (e: Throwable) {
            jsCallback.onResult("0")
        }
    }

    internal fun signInShowDialog2(fragment: Fragment, json: String?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView) {
        try {
            val coin = JSONObject(json).getInt("coin")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            doubleDialog.setCoin(coin)
            doubleDialog.setButtonText("")
            doubleDialog.setCancelable(false)
            fragment.fragmentManager?.also {
                doubleDialog.show(it, "checkIn")
            }
            Analytics.AnalyticsTracker.trackEvent(
                "user_action",
                listOf("null", "zz_sign_getdouble_pop_show", "null", "null")
            )
            jsCallback.onResult("1")
        } catch (e: Throwable) {
            jsCallback.onResult("0")
        }
    }

    internal fun showGameAdDialog(fragment: Fragment, coinEntity: GameCoinEntity?, model: GameViewModel, webview: WVJBWebView) {
        if (gameAdDialog.isAdded) {
            gameAdDialog.dismissAllowingStateLoss()
        }
        gameAdDialog.setOnCloseListener(WVJBGameAdCloseCallback)
        gameAdDialog.setOnConfirmListener(GameDoubleCallbackAction(model, webview))
        gameAdDialog.setCoin(coinEntity?.coin ?: 0)
        gameAdDialog.setEnergy(gameJsonObject.getString("energy"))
        gameAdDialog.setSuccess(gameJsonObject.getBoolean("isSuccess"))
        fragment.fragmentManager?.also {
            gameAdDialog.show(it, "shoesGame")
        }
    }

    internal fun showJumpAdDialog(fragment: Fragment, coinEntity: GameCoinEntity?, model: GameViewModel, webview: WVJBWebView) {
        if (jumpDialog.isAdded) {
            jumpDialog.dismissAllowingStateLoss()
        }
        jumpDialog.setOnCloseListener(JumpDialogDismissAction)
        jumpDialog.setOnConfirmListener(JumpDoubleAction(model, webview))
        jumpDialog.setCoin(coinEntity?.coin ?: 0)
        jumpDialog.setType(jumpJsonObject.int("type"))
        jumpDialog.setActivityId(jumpJsonObject.string("activityId"))
        jumpDialog.setButtonText(jumpJsonObject.string("buttonText"))
        jumpDialog.setVideoAdName(jumpJsonObject.string("vedioAdName"))
        jumpDialog.setDialogAdName(jumpJsonObject.string("dialogAdName"))
        fragment.fragmentManager?.also {
            jumpDialog.show(it, "showJump")
        }
    }

    fun updateList(webview: WVJBWebView) {
        // The JS handler name must match exactly what the page registers.
        webview.callHandler("updatalist")
    }

    /**
     * 刷新页面
     */
    fun refreshPage(webview: WVJBWebView) {
        webview.callHandler("refreshPage")
    }
}
