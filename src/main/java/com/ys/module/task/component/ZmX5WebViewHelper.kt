/*
 * Connects a hybrid web page to native features. registerHandler installs the named JavaScript
 * bridge handlers and view-model observers on a ZmX5WebView, and loadUrl loads and reports the
 * page. Because the object is a singleton, its dialog instances, the pending file-chooser callback
 * and the webHandler flag are shared by every page that uses it. loadUrl must run before
 * registerHandler if its jumpyket6 marker is to reach the WrappedWebViewClient. jumpJsonObject and
 * gameJsonObject must be assigned before showJumpAdDialog and showGameAdDialog read them. Calendar
 * work runs in order: updateCalendar checks the fragment, the permissions and a once-a-day key,
 * then calls refreshCalendarData.
 */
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
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.chongdian.datareport.BigDataReportHelp
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebViewClient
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
import configs.http
import configs.sp
import helpers.Analytics
import helpers.CalendarReminder
import io.reactivex.rxkotlin.subscribeBy
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.ShoesReawrdLiveData
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import utils.notification.channelCalendarId
import utils.notification.channelRedRainId
import utils.notification.isChannelEnabled
import utils.webview.WebUrlUtils
import utils.webview.WrappedWebViewClient

/**
 * The object lives for the whole process, so every field below, including the reused dialog
 * fragments, keeps its value between pages, and whatever one page leaves set is still there when
 * the next page calls in.
 */
@SuppressLint("StaticFieldLeak")
object ZmX5WebViewHelper {
    /**
     * loadUrl sets this to true only when the URL carried jumpyket6=2. registerHandler passes the
     * value, not a reference, into WrappedWebViewClient, so a later loadUrl does not change a
     * client that is already installed.
     */
    private var webHandler = false

    /**
     * 动态申请权限
     */
    @SuppressLint("CheckResult")
    private fun refreshCalendarData(fragment: Fragment) {
        // Collects whichever of the two calendar permissions are not yet granted. If none are
        // missing, it writes the calendar events and date markers. Otherwise it only asks for the
        // missing ones, and the events are written only on a later call that finds both granted.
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
                // Even with both permissions granted, nothing is written unless the calendar and
                // red-rain notification channels are both enabled and neither permission is
                // revoked or flagged for a rationale. If any one check fails, the work is skipped
                // without notice.
                if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(
                        Manifest.permission.READ_CALENDAR
                    ) && isChannelEnabled(BaseActivity.activity, channelCalendarId()) && isChannelEnabled(
                        BaseActivity.activity,
                        channelRedRainId()
                    ) &&
                    !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
                    !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
                ) {
                    // GlobalScope on the IO dispatcher means this work is not bound to the
                    // fragment's lifecycle and keeps running after the fragment is gone.
                    GlobalScope.launch(Dispatchers.IO) {
                        // Adds an event and then deletes it through the id returned here. The
                        // current day is recorded under todaytask in between, so todaytask is set
                        // even though the event itself is removed.
                        val id1 = SystemCalendar.addCalendarEvent(
                            KueRouter.context, "示例应用", "工作"
                        )
                        val date = SimpleDateFormat("yyyy-MM-dd")
                        Kue.kue.sp.edit {
                            putString("todaytask", date.format(Date()))
                        }
                        SystemCalendar.deleteCalendar(KueRouter.context, id1)

                        // 86400000 ms is 24 × 60 × 60 × 1000, so calendartask stores tomorrow's
                        // date as yyyy-MM-dd.
                        var date2 = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 86400000))
                        Kue.kue.sp.edit {
                            putString("calendartask", date2)
                        }
                        SystemCalendar.addCalendarEvent(
                            KueRouter.context, "示例应用", "工作"
                        )
                        // 86400000 * 2 is evaluated as Int, giving 172800000, which is below
                        // Int.MAX_VALUE before it is added to the Long timestamp.
                        // notifyMessageTask therefore holds the date two days ahead.
                        date2 = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 86400000 * 2))
                        Kue.kue.sp.edit {
                            putString("notifyMessageTask", date2)
                        }
                        // This inner launch uses the default dispatcher. It adds the event again,
                        // rewrites notifyMessageTask with the same two-days-ahead date, and then
                        // sets redBoxRainNotify to false.
                        GlobalScope.launch {
                            SystemCalendar.addCalendarEvent(
                                KueRouter.context, "示例应用", "工作"
                            )
                            date2 = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 86400000 * 2))
                            Kue.kue.sp.edit {
                                putString("notifyMessageTask", date2)
                            }
                            Kue.kue.sp.edit { putBoolean("redBoxRainNotify", false) }

                        }
                    }
                }
            } else {
                val perms = permsRequest.toTypedArray()
                // requestEach emits one result per requested permission, and buffer(permis.size)
                // groups them into a list of up to two. The empty onNext and onError leave the
                // user's answer unused at this point.
                rxPermissions.requestEach(
                    *perms
                ).buffer(permis.size).subscribeBy(
                    onError = { },
                    onNext = { }
                )
            }
        }
    }

    /**
     * Posts a ReportUrlRequest only when the report query parameter is present, non-empty and not
     * "0". The request carries every query parameter, report included. For example, ?report=1&id=7
     * sends {report=1, id=7}, while ?report=0 or a URL with no report parameter sends nothing.
     */
    internal fun reportUrl(loadUrl: String) {
        val urlUri = Uri.parse(loadUrl)
        // Opaque URIs such as mailto: are not hierarchical and are skipped, because
        // getQueryParameter throws for them.
        if (urlUri != null && urlUri.isHierarchical) {
            val report = urlUri.getQueryParameter("report")
            if (!report.isNullOrEmpty() && "0" != report) {
                val params = mutableMapOf<String, String>()
                // queryParameterNames returns each name once and getQueryParameter returns the
                // first decoded value, so ?a=1&a=2 reports a=1.
                urlUri.queryParameterNames?.forEach { name ->
                    if (name != null) {
                        val value = urlUri.getQueryParameter(name)
                        value?.let { v -> params.put(name, v) }
                    }
                }
                Kue.kue.http.post(ReportUrlRequest(params))
            }
        }
    }

    /**
     * 绑定方法处理wvjb
     */
    fun registerHandler(
        fragment: Fragment, webview: ZmX5WebView, root_view: ViewGroup,
        webViewClient: WebViewClient? = null, referer: String? = null
    ) {
        // lazy delays building the GameViewModel until viewModel.value is first read. The observe
        // calls further down read it during this method, so in practice it is created while
        // registering.
        val viewModel = lazy(GameViewModelInitializer(fragment))

        //开启硬件加速
        webview.settings.mediaPlaybackRequiresUserGesture = false
        webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        //接收js发送过来的事件
        webview.registerHandler("", NoOpWebHandler)
        webview.registerHandler("soundEffect", SoundEffectHandler)
        webview.registerHandler("goBack", ChargingGameHandler(webview, root_view))
        webview.registerHandler("goWebViewPage", GoWebViewPageHandler)
        webview.registerHandler("bindWx", BindWxHandler)
        webview.registerHandler("setValue", SetValueHandler)
        webview.registerHandler("signInShowDialog", SignInShowDialogHandler(fragment, webview))
        webview.registerHandler("signInShowDialog2", SignInShowDialog2Handler(fragment, webview))
        // The client is built from webHandler as it stands now. ShowWebPageHandler gets this
        // fragment and root_view, and the caller's optional client is handed to the wrapper as
        // well.
        webview.webViewClient = WrappedWebViewClient(
            webViewClient, webHandler,
            ShowWebPageHandler(fragment, root_view)
        )
        webview.registerHandler("signInVideoAd", VideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("videoAd", VideoAdWithTaskHandler(fragment, root_view, webview))
        webview.registerHandler("valueGet", SpValueHandler)
        webview.registerHandler("shareTextToWx", GameInviteHandler(viewModel))
        // Each observe is bound to the fragment's lifecycle, so delivery stops once the fragment
        // is destroyed. Calling registerHandler again for the same fragment adds a further
        // ShareQrcodeObserver instance.
        viewModel.value.shareQrcode.observe(fragment, ShareQrcodeObserver(webview))
        webview.registerHandler("newShareTextToWx", ShareHandler)
        webview.registerHandler("taskNotify", TaskNotifyHandler)
        webview.registerHandler("redBoxRainNotify", RedBoxRainNotifyHandler)
        webview.registerHandler("refreshTaskPage", RefreshTaskPageHandler)
        webview.registerHandler("updateBalance", UpdateBalanceHandler)
        webview.registerHandler("showDialog", ShowDialogHandler(fragment, webview))
        webview.registerHandler("showGuessDialog", ShowGuessDialogHandler(fragment, root_view, webview))
        webview.registerHandler("showTaskTab", OpenTaskTabHandler)
        webview.registerHandler("jumpBrowser", OpenUrlHandler)
        webview.registerHandler("showAccessibilityDialog", InstallTaskHandler(fragment, webview))
        webview.registerHandler("downloadAPK", DownloadHandler)
        webview.registerHandler("jumpWebView", ShortUrlHandler)
        webview.registerHandler("bigDataOnEvent", AnalyticsHandler)
        webview.registerHandler("sspEvent", ReportHandler)
        webview.registerHandler("pushUrl", RouteHandler)
        webview.registerHandler("pushUri", PushUriHandler)
        webview.registerHandler("copyText", CopyTextHandler)
        webview.registerHandler("checkLogin", CheckLoginHandler)
        webview.registerHandler("checkLoginForLogin", CheckLoginForLoginHandler)
        //刷道并删除历史记录
        webview.registerHandler("refreshAndClear", RefreshAndClearHandler(webview))
        webview.registerHandler("requestPermissions", RequestPermissionsHandler)
        //设备信息
        webview.registerHandler("getEquipmentInformation", EquipmentInformationHandler)
        webview.registerHandler("showGameAdVedio", ShowGameAdVideoHandler(fragment, root_view, webview))
        webview.registerHandler("showGameAdDialog", ShowGameAdDialogHandler(viewModel, fragment, webview))
        webview.registerHandler("showJumpAdDialog", ShowJumpAdDialogHandler(viewModel))
        viewModel.value.jumpCoin.observe(fragment, ZmX5JumpCoinObserver(fragment, viewModel, webview))
        // JumpDoubleCoinObserver, WinDoubleCoinObserver and WidgetToHomeObserver are single shared
        // objects. LiveData throws IllegalArgumentException if one observer object is attached to
        // the same LiveData under a second lifecycle owner.
        viewModel.value.jumpDoubleCoin.observe(fragment, JumpDoubleCoinObserver)
        viewModel.value.winCoin.observe(fragment, WinCoinObserver(fragment, viewModel, webview))
        viewModel.value.winDoubleCoin.observe(fragment, WinDoubleCoinObserver)
        //调用小程序
        webview.registerHandler("evokeApplet", EvokeAppletHandler(webview))
        webview.registerHandler("showNewComerDialog", ShowNewComerDialogHandler(fragment))
        //通用广告
        webview.registerHandler("showNormalAdDialog", ShowNormalAdDialogHandler(fragment, viewModel, webview))
        webview.registerHandler("showCustomerRenderAdDialog", ShowCustomerRenderAdDialogHandler(fragment, webview, root_view))
        webview.registerHandler("showNormalAdVideo", ShowNormalAdVideoHandler(fragment, root_view, webview))
        webview.registerHandler("showChaPingAd", ShowChaPingAdHandler(fragment, root_view, webview))
        webview.registerHandler("showLotteryFailDialog", ShowLotteryFailDialogHandler(fragment))
        webview.registerHandler("callPhone", CallPhoneHandler)
        webview.registerHandler("updateCoin", UpdateCoinHandler)
        webview.registerHandler("fankuaiWin", FankuaiWinHandler)
        webview.registerHandler("fankuaiAdView", FankuaiAdViewHandler)
        viewModel.value.widgetToHome.observe(fragment, WidgetToHomeObserver)
        // Asks the launcher to pin the widget; once asked, task 43 is finished and the observer above
        // refreshes the task page.
        webview.registerHandler("widgetToHome", ZmX5WebView.WVJBHandler<Any, Any> { _, callback ->
            val asked = WidgetProviderUtils.setWidgetToHome(fragment.requireContext())
            if (asked) viewModel.value.loadWidgetToHome()
            // The page gets the string "1" or "0" here, while showNormalAdDialog replies with the
            // Int 1 or 0, so page code has to accept both forms.
            callback.onResult(if (asked) "1" else "0")
        })
    }

    fun registerWebChromeClient(fragment: Fragment, webview: ZmX5WebView, webChromeClient: WebChromeClient) {
        // Replaces any chrome client set earlier. The caller's client is not installed directly;
        // it is handed to WebChromeClientHandler together with the fragment.
        webview.webChromeClient = WebChromeClientHandler(fragment, webChromeClient)
    }

    internal val TAG = "ZmX5WebViewHelper"

    var adView: AdDisplay? = null

    /**
     * Reads the adname query parameter and, when it is present, observes that ad's LiveData with
     * BaseActivity.activity as owner. The observer therefore follows the activity's lifecycle, not
     * the fragment's. A missing adname, or a name for which getAdLiveData returns null, shows
     * nothing, but a new lifecycle observer is added to the fragment on every call.
     */
    fun showAd(loadUrl: String, fragment: Fragment, container: ViewGroup) {
        val urlUri = Uri.parse(loadUrl)
        if (urlUri != null && urlUri.isHierarchical) {
            val adname = urlUri.getQueryParameter("adname") ?: ""
            LogUtils.tag(TAG).d("adname= \"$adname\", loadUrl = \"$loadUrl\"")
            if (adname.isNotEmpty()) {
                val live = AdManager2.AdLiveDataProvider.getAdLiveData(adname)
                live?.observe(BaseActivity.activity, AdShowObserver(container))
            }
        }
        fragment.lifecycle.addObserver(AdShowLifecycleObserver(fragment))
    }

    @SuppressLint("SimpleDateFormat")
    fun updateCalendar(fragment: Fragment) {
        // Runs only while the fragment is attached, shown and resumed, so a call from a hidden,
        // paused or leaving page does nothing.
        if (KueRouter.context != null && fragment.isAdded && !fragment.isHidden && fragment.isVisible && !fragment.isDetached && !fragment.isRemoving && fragment.isResumed) {
            val rxPermissions = RxPermissions(fragment)
            if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(
                    Manifest.permission.READ_CALENDAR
                ) && isChannelEnabled(
                    BaseActivity.activity,
                    channelCalendarId()
                ) && isChannelEnabled(
                    BaseActivity.activity,
                    channelRedRainId()
                ) &&
                !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
                !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
            ) {
                // ONCEADAY stores the last day this ran. A stored value equal to today stops here.
                // An older day, a blank value or a missing key writes today and continues. Because
                // the check above already requires both permissions, refreshCalendarData finds
                // nothing to request and goes on to write its events.
                val dayTime: String? = Kue.kue.sp.getString("ONCEADAY", "")
                val date = SimpleDateFormat("yyyy-MM-dd")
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
     * Must be assigned before showJumpAdDialog runs; reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var jumpJsonObject: JSONObject

    /**
     * openImageChooserActivity starts the picker with this request code and onActivityResult
     * matches on it, so the two must stay equal.
     */
    private var FILE_CHOOSER_RESULT_CODE = 10000

    /**
     * Holds the pending file-chooser callback. onActivityResult gives it the result once and then
     * clears it, so a repeated result cannot reach the same callback.
     */
    internal var uploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * Returns true for the chooser request code even when no callback is pending, so the caller
     * can treat the result as handled. RESULT_OK with nothing parsed delivers an empty array
     * through ?: arrayOf(). A cancel or a null resultCode delivers null.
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
     * Read by showGameAdDialog through getString("energy") and getBoolean("isSuccess"), which
     * throw JSONException if either key is missing. showNormalAdDialog and showCustomerRender
     * declare their own local of the same name, which hides this field and leaves it untouched.
     */
    internal lateinit var gameJsonObject: JSONObject

    /**
     * Each dialog fragment is created once and reused. Every show method dismisses its instance if
     * it is added, sets fresh values and listeners, and shows it again, so only the latest request
     * is on screen.
     */
    internal var gameAdDialog = GameAdDialog.newInstance()

    internal var jumpDialog = JumpDialog.newInstance()

    private val newComerDialog = NewcomerDialog.newInstance()

    var lotteryFailAdDialog: LotteryFailAdDialog = LotteryFailAdDialog.newInstance()

    var newCustomerRenderDialog: CustomerRenderDialog = CustomerRenderDialog.newInstance()

    var onlyCustomerRenderDialog: OnlyCustomerRenderDialog = OnlyCustomerRenderDialog.newInstance()

    /**
     * Shared by exchangeDialog and doubleDialog. Closing either one refreshes ShoesReawrdLiveData.
     */
    private val dismissListener = object : ExchangeDialog.OnDismissListener {
        override fun onDismiss() {
            ShoesReawrdLiveData.refresh()
        }
    }

    /**
     * Used by newCustomerRenderDialog so that closing it refreshes ShoesReawrdLiveData in the same
     * way as the exchange and check-in dialogs.
     */
    private val newDismissListener = object : CustomerRenderDialog.OnDismissListener {
        override fun onDismiss() {
            ShoesReawrdLiveData.refresh()
        }
    }

    /**
     * Takes today's date, replaces its hour, minute and second with those parsed from time, and
     * adds a reminder at that instant, passing 10 as CalendarReminder's last argument. A time
     * string that fails to parse throws ParseException to the caller, as declared.
     */
    @Throws(ParseException::class)
    internal fun addCalendarRedRain(title: String, time: String) {

        var calendar = GregorianCalendar()
        calendar.time = Date()
        calendar.add(Calendar.DAY_OF_MONTH, 0)

        val format = SimpleDateFormat("", Locale.getDefault())

        val calendarTime = Calendar.getInstance()
        calendarTime.time = format.parse(time)

        //设置日历的时分秒为提醒时间
        calendar.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND))

        val time1 = calendar.time
        CalendarReminder.addCalendarEvent(
            KueRouter.context, "",
            "", time1.time, 10
        )
    }

    internal fun openImageChooserActivity(fragment: Fragment, param: Intent?) {
        val i = param ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        val chooserIntent = Intent.createChooser(i, "Image Chooser")
        fragment.startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE)
    }

    /**
     * Calls a handler by name on the page side; it has an effect only if the page registered
     * stopMusic, and likewise startMusic below.
     */
    fun onPauseMusic(webview: ZmX5WebView) {
        webview.callHandler("stopMusic")
    }

    fun onResumeMusic(webview: ZmX5WebView) {
        webview.callHandler("startMusic")
    }

    fun refreshWebView(webview: ZmX5WebView?) {
        // A null web view is ignored. Clearing history before the reload leaves the reloaded page
        // with no back entries.
        webview?.run {
            clearHistory()
            reload()
        }
    }


    /**
     * Uses the bundle's url when h5Url is empty; if both are empty, nothing happens. With reload
     * set to false the page is not loaded, but webHandler is still updated and the URL is still
     * reported. Reporting uses the stripped URL, not the one formatted by WebUrlUtils.
     */
    fun loadUrl(webView: ZmX5WebView, h5Url: String, bundle: Bundle?, reload: Boolean = true) {
        var url = if (TextUtils.isEmpty(h5Url)) bundle?.getString("url") else h5Url
        if (!url.isNullOrEmpty()) {
            if (url.contains("jumpyket6=2")) {
                webHandler = true
                // For example, a.html?x=1&jumpyket6=2 becomes a.html?x=1, and a.html?jumpyket6=2
                // becomes a.html.
                url = Regex("&jumpyket6=2|\\?jumpyket6=2").replace(url, "")
            } else {
                webHandler = false
            }
            if (reload) {
                webView.loadUrl(WebUrlUtils.formatUrl(url))
            }
            reportUrl(url)
        }
    }

    /**
     * Sets a reminder day days from now at 08:30:00. Called with 1 at 21:00, it lands on tomorrow
     * at 08:30. Called with 0, it lands on today at 08:30 even if that time has already passed.
     */
    internal fun addCalendarNotify(day: Int) {
        val calendar = GregorianCalendar()
        calendar.time = Date()

        calendar.add(Calendar.DAY_OF_MONTH, day)

        //设置日历的时分秒为提醒时间
        calendar.set(Calendar.HOUR_OF_DAY, 8)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)

        val time1 = calendar.time
        CalendarReminder.addCalendarEvent(
            KueRouter.context, "",
            "", time1.time, 10
        )
    }

    /**
     * Works like addCalendarNotify but sets 15:30:00; for example, day 2 gives the day after
     * tomorrow at 15:30.
     */
    internal fun addCalendarNotify2(day: Int) {
        val calendar = GregorianCalendar()
        calendar.time = Date()

        calendar.add(Calendar.DAY_OF_MONTH, day)

        //设置日历的时分秒为提醒时间
        calendar.set(Calendar.HOUR_OF_DAY, 15)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)

        val time1 = calendar.time
        CalendarReminder.addCalendarEvent(
            KueRouter.context, "",
            "", time1.time, 10
        )
    }

    /**
     * 通用广告页面
     */

    internal var normalAdDialog = NormalAdDialog.newInstance()

    /**
     * Replies 0 to the page when there is no context. Otherwise it reads each optional key,
     * falling back to 0 or an empty string, resets the shared dialog and replies 1. Malformed
     * json, or a key of the wrong type, throws JSONException out of this method before jsCallback
     * is called. The reply is 1 even when fragmentManager is null and no dialog appears.
     */
    @Throws(JSONException::class)
    internal fun showNormalAdDialog(
            fragment: Fragment,
            json: String?,
            model: GameViewModel,
            jsCallback: ZmX5WebView.WVJBResponseCallback<Any>?,
            webview: ZmX5WebView
    ) {
        if (KueRouter.context == null) {
            jsCallback?.onResult(0)
            return
        }
        val gameJsonObject = JSONObject(json)
        var coin = 0
        if (gameJsonObject.has("coin")) {
            coin = gameJsonObject.getInt("coin")
        }

        var type = 0
        if (gameJsonObject.has("type")) {
            type = gameJsonObject.getInt("type")
        }

        var buttonText = ""
        if (gameJsonObject.has("buttonText")) {
            buttonText = gameJsonObject.getString("buttonText")
        }

        var dialogAdName = ""
        if (gameJsonObject.has("dialogAdName")) {
            dialogAdName = gameJsonObject.getString("dialogAdName")
        }

        var vedioAdName = ""
        if (gameJsonObject.has("vedioAdName")) {
            vedioAdName = gameJsonObject.getString("vedioAdName")
        }

        var activityId = ""
        if (gameJsonObject.has("activityId")) {
            activityId = gameJsonObject.getString("activityId")
        }
        var callBack = ""
        if (gameJsonObject.has("callBack")) {
            callBack = gameJsonObject.getString("callBack")
        }

        //关闭弹窗
        var closeCallBack = ""
        if (gameJsonObject.has("closeCallBack")) {
            closeCallBack = gameJsonObject.getString("closeCallBack")
        }

        var starNum = 0
        if (gameJsonObject.has("starNum")) {
            starNum = gameJsonObject.getInt("starNum")
        }

        // Dismissing first lets the reused instance be shown again under the new settings instead
        // of failing because it is already added.
        if (normalAdDialog.isAdded) {
            normalAdDialog.dismissAllowingStateLoss()
        }
        normalAdDialog.setCoin(coin)
        normalAdDialog.setType(type)
        normalAdDialog.setActivityId(activityId)
        normalAdDialog.setButtonText(buttonText)
        normalAdDialog.setVideoAdName(vedioAdName)
        normalAdDialog.setDialogAdName(dialogAdName)
        normalAdDialog.setStarNum(starNum)
        normalAdDialog.setOnCloseListener(ShowNormalAdDialogDismiss)
        normalAdDialog.setCallback(ShowNormalAdDialogCallback(webview, callBack))

        // Only fangkuai_clear logs this extra event, with the coin as the fifth value; for
        // example, coin 50 adds "50".
        if (activityId == "fangkuai_clear") {
            Analytics.AnalyticsTracker.trackEvent(
                    "user_action",
                    listOf("clear", "GoldShowDlg", "null", "null", coin.toString())
            )
        }
        normalAdDialog.setOnDismissListener(ShowNormalAdDialogClose(webview, closeCallBack, type, activityId))

        // Types 3 to 6 log "<activityId>_show_<type>"; for example, type 4 with activityId x logs
        // x_show_4. Any other type logs nothing here.
        when (type) {
            3 -> {
                Analytics.AnalyticsTracker.trackEvent(
                        "user_action",
                        listOf("null", "${activityId}_show_3", "null", "null")
                )
            }
            4 -> {
                Analytics.AnalyticsTracker.trackEvent(
                        "user_action",
                        listOf("null", "${activityId}_show_4", "null", "null")
                )
            }
            5 -> {
                Analytics.AnalyticsTracker.trackEvent(
                        "user_action",
                        listOf("null", "${activityId}_show_5", "null", "null")
                )
            }
            6 -> {
                Analytics.AnalyticsTracker.trackEvent(
                        "user_action",
                        listOf("null", "${activityId}_show_6", "null", "null")
                )
            }
        }


        normalAdDialog.setOnConfirmListener(ShowNormalAdDialogClick(type, activityId, webview, callBack, model))
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // close, dismiss or confirm paths wired above.
        normalAdDialog.setCancelable(false)
        fragment.fragmentManager?.also {
            normalAdDialog.show(it, "normalad")
        }
        jsCallback?.onResult(1)
    }

    /**
     * The coin comes from json as a Long turned into a string, or from NEWCOMER_COIN in
     * preferences when the key is absent. If json fails to parse, the error is printed, coin stays
     * empty, and the dialog is shown anyway.
     */
    internal fun showNewCommerDialog(fragment: Fragment, json: String?) {
        if (newComerDialog.isAdded) {
            newComerDialog.dismissAllowingStateLoss()
        }
        newComerDialog.taskid = "todaytask"
        LogUtils.tag("showNewCommerDialog").i("h5 taskJson=${json}")
        var coin: String = ""
        try {
            val JsonObject = JSONObject(json)
            coin = if (JsonObject.has("coin")) {
                JsonObject.getLong("coin").toString()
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

    /**
     * Math.abs turns a negative amount into a positive one, so -30 shows 30. Int.MIN_VALUE has no
     * positive counterpart and stays negative.
     */
    internal fun showLotteryFailDialog(fragment: Fragment, coin: Int) {
        if (lotteryFailAdDialog.isAdded) {
            lotteryFailAdDialog.dismissAllowingStateLoss()
        }
        lotteryFailAdDialog.setCoin(Math.abs(coin))
        fragment.fragmentManager?.also {
            lotteryFailAdDialog.show(it, "shoesGame")
        }

    }

    /**
     * For type 0, if dialogAdName has no valid scripts, the page's callBack is invoked at once
     * with no dialog. Otherwise the single-render dialog is shown. Both type-0 paths return
     * without calling jsCallback, so only non-zero types reply 1.
     */
    @Throws(JSONException::class)
    internal fun showCustomerRender(fragment: Fragment, json: String?, jsCallback: ZmX5WebView.WVJBResponseCallback<Any>?, webview: ZmX5WebView, rootView: ViewGroup) {

        if (KueRouter.context == null) {
            jsCallback?.onResult(0)
            return
        }
        val gameJsonObject = JSONObject(json)
        var coin = 0
        if (gameJsonObject.has("coin")) {
            coin = gameJsonObject.getInt("coin")
        }

        var buttonText = ""
        if (gameJsonObject.has("buttonText")) {
            buttonText = gameJsonObject.getString("buttonText")
        }

        var type = 0
        if (gameJsonObject.has("type")) {
            type = gameJsonObject.getInt("type")
        }

        var callBack = ""
        if (gameJsonObject.has("callBack")) {
            callBack = gameJsonObject.getString("callBack")
        }

        var dialogAdName = ""
        if (gameJsonObject.has("dialogAdName")) {
            dialogAdName = gameJsonObject.getString("dialogAdName")
        }

        var vedioAdName = ""
        if (gameJsonObject.has("vedioAdName")) {
            vedioAdName = gameJsonObject.getString("vedioAdName")
        }
        LogUtils.tag("WVJBWebViewHelper").d("============type==$type=====callback==")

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
            onlyCustomerRenderDialog.setCallback(OnlyCustomerRenderCallback(webview, callBack))
            onlyCustomerRenderDialog.setCancelable(false)
            fragment.fragmentManager?.also {
                onlyCustomerRenderDialog.show(it, "onlyCustomer")
            }
            return
        } else {
            if (newCustomerRenderDialog.isAdded) {
                newCustomerRenderDialog.dismissAllowingStateLoss()
            }
            // The check-in dialog is also closed, so it does not stay stacked under the
            // customer-render dialog.
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            newCustomerRenderDialog.setOnDismissListener(newDismissListener)
            newCustomerRenderDialog.setCoin(coin)
            newCustomerRenderDialog.setButtonText(buttonText)
            newCustomerRenderDialog.setType(type)
            newCustomerRenderDialog.setDialogAdName(dialogAdName)
            newCustomerRenderDialog.setVideoAdName(vedioAdName)
            newCustomerRenderDialog.setCallback(NewCustomerRenderCallback(webview, callBack))
            newCustomerRenderDialog.setCancelable(false)
            fragment.fragmentManager?.also {
                newCustomerRenderDialog.show(it, "exchange")
            }
        }
        jsCallback?.onResult(1)
    }


    var exchangeDialog: ExchangeDialog = ExchangeDialog.newInstance()

    /**
     * Shared by signInShowDialog and signInShowDialog2, and closed before showDialog and
     * showCustomerRender's non-zero branch show their own dialogs.
     */
    internal var doubleDialog = CheckInDialog.newInstance()

    @Throws(JSONException::class)
    internal fun showDialog(fragment: Fragment, json: String?, jsCallback: ZmX5WebView.WVJBResponseCallback<Any>, webview: ZmX5WebView) {
        if (KueRouter.context == null) {
            jsCallback.onResult(0)
            return
        }
        val gameJsonObject = JSONObject(json)
        var coin = 0
        if (gameJsonObject.has("coin")) {
            coin = gameJsonObject.getInt("coin")
        }

        var buttonText = ""
        if (gameJsonObject.has("buttonText")) {
            buttonText = gameJsonObject.getString("buttonText")
        }

        var type = 0
        if (gameJsonObject.has("type")) {
            type = gameJsonObject.getInt("type")
        }
        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }
        if (doubleDialog.isAdded) {
            doubleDialog.dismissAllowingStateLoss()
        }
        exchangeDialog.setOnDismissListener(dismissListener)
        exchangeDialog.setCoin(coin)
        exchangeDialog.setButtonText(buttonText)
        exchangeDialog.setType(type)
        exchangeDialog.setOnCloseListener(ShowDialogCloseCallback(type))
        exchangeDialog.setOnConfirmListener(ShowDialogConfirmCallback(webview))
        exchangeDialog.setCancelable(false)
        fragment.fragmentManager?.also {
            exchangeDialog.show(it, "exchange")
        }

        jsCallback.onResult(1)
    }

    internal fun signInShowDialog(fragment: Fragment, json: String?, jsCallback: ZmX5WebView.WVJBResponseCallback<Any>, webview: ZmX5WebView) {
        // coin and type are required here: a missing key or bad json is caught and the page gets
        // "0". Because the whole body is inside the try, an exception from the analytics calls
        // after show also yields "0", with the dialog already showing.
        try {
            val jsonObject = JSONObject(json)
            val coin = jsonObject.getInt("coin")
            val type = jsonObject.getInt("type")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            doubleDialog.setOnDismissListener(dismissListener)
            doubleDialog.setCoin(coin)
            doubleDialog.setButtonText("")
            doubleDialog.setOnCloseListener(SignInDoubleClick(type))
            doubleDialog.setOnConfirmListener(SignInVideoAdCallback(webview))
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

    internal fun signInShowDialog2(fragment: Fragment, json: String?, jsCallback: ZmX5WebView.WVJBResponseCallback<Any>, webview: ZmX5WebView) {
        // Only coin is set. The close and confirm listeners are not replaced, so the shared
        // doubleDialog keeps whichever listeners a previous signInShowDialog call set, or none if
        // that never ran.
        try {
            val coin = JSONObject(json).getInt("coin")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            doubleDialog.setOnDismissListener(dismissListener)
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

    /**
     * A null coinEntity shows 0 coins. There is no try block, so a missing energy or isSuccess
     * key, or an unassigned gameJsonObject, throws out of this method before the dialog is shown.
     */
    internal fun showGameAdDialog(fragment: Fragment, coinEntity: GameCoinEntity?, model: GameViewModel, webview: ZmX5WebView) {
        if (gameAdDialog.isAdded) {
            gameAdDialog.dismissAllowingStateLoss()
        }
        gameAdDialog.setOnCloseListener(GameAdCloseCallback)
        gameAdDialog.setOnConfirmListener(GameAdConfirmCallback(model, webview))
        gameAdDialog.setCoin(coinEntity?.coin ?: 0)
        gameAdDialog.setEnergy(gameJsonObject.getString("energy"))
        gameAdDialog.setSuccess(gameJsonObject.getBoolean("isSuccess"))
        fragment.fragmentManager?.also {
            gameAdDialog.show(it, "shoesGame")
        }
    }

    /**
     * Every key is optional here: type defaults to 0 and the strings to empty. jumpJsonObject
     * itself must already be assigned, or the first has() call throws.
     */
    internal fun showJumpAdDialog(fragment: Fragment, coinEntity: GameCoinEntity?, model: GameViewModel, webview: ZmX5WebView) {
        if (jumpDialog.isAdded) {
            jumpDialog.dismissAllowingStateLoss()
        }
        jumpDialog.setOnCloseListener(JumpAdCloseCallback)
        jumpDialog.setOnConfirmListener(ShowJumpAdDialogAction(model, webview))
        jumpDialog.setCoin(coinEntity?.coin ?: 0)
        jumpDialog.setType(if (jumpJsonObject.has("type")) jumpJsonObject.getInt("type") else 0)
        jumpDialog.setActivityId(if (jumpJsonObject.has("activityId")) jumpJsonObject.getString("activityId") else "")
        jumpDialog.setButtonText(if (jumpJsonObject.has("buttonText")) jumpJsonObject.getString("buttonText") else "")
        jumpDialog.setVideoAdName(if (jumpJsonObject.has("vedioAdName")) jumpJsonObject.getString("vedioAdName") else "")
        jumpDialog.setDialogAdName(if (jumpJsonObject.has("dialogAdName")) jumpJsonObject.getString("dialogAdName") else "")
        fragment.fragmentManager?.also {
            jumpDialog.show(it, "showJump")
        }
    }
}
