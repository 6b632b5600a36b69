/*
 * A fragment that lists nearby Wi-Fi networks, turns Wi-Fi on, asks for phone-state and
 * fine-location permissions and connects to the network the user taps. On first visibility,
 * initView binds the adapter and calls openAndScanWifi. That either shows the manager's current
 * scan results or, after an explicit tap on Android P and above, requests permissions and scans.
 * The listener from initListener replaces mWifiList whenever the library reports results. The same
 * list backs the adapter and is indexed by item clicks. connectedStateUI and closeStateUI switch
 * between the list and the empty layout, and requestAdView loads one ad view, caches it and
 * attaches it to a Wifi row.
 */
package com.ys.module.walk.component

import ad.AdManager
import ad.loader.AdLiveDataProvider
import ad.repository.AdConfigManager
import ad.repository.AdInfo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chongdian.datareport.BigDataReportHelp
import com.hacknife.wifimanager.OnWifiChangeListener
import com.hacknife.wifimanager.data.Wifi
import com.hacknife.wifimanager.WifiManager
import com.hacknife.wifimanager.utils.WifiUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ys.module.walk.R
import com.ys.module.walk.adapter.SwitchWifiAdapter
import com.ys.module.walk.dialog.ConnectWithPasswordDialog
import com.ys.module.walk.dialog.ConnectingDialog
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.util.LogUtils

import utils.PermissionSettingUtils

@Route(path = "/module_walk/switch")
class SwitchWifiFragment : BaseFragment() {
    val TAG = "SwitchWifiFragment"

    private lateinit var mWifiAdapter: SwitchWifiAdapter
    /**
     * Holds the first ad view requestAdView receives, so later calls attach it to a row without
     * loading again.
     */
    private var cachedAdView: View? = null
    private var isRequestAd = false//判断当前是否正在请求广告
    private var isNeedReport: Boolean = true
    private val mWifiList = mutableListOf<Wifi>()
    /**
     * Lazy, so the manager is built only on first use, which must happen while the fragment is
     * attached because requireActivity throws otherwise.
     */
    private val wifiManager by lazy { WifiManager.create(requireActivity()) }
    /**
     * These lookups resolve on first access through requireView, so they may only be touched after
     * onCreateView has returned a view.
     */
    private val ic_back by lazy { requireView().findViewById<ImageView>(R.id.ic_back)!! }
    private val openWifiTv by lazy { requireView().findViewById<TextView>(R.id.openWifiTv)!! }
    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView)!! }
    private val layout_no_net by lazy { requireView().findViewById<View>(R.id.layout_no_net)!! }

    // 权限请求
    private val rxPermission: RxPermissions by lazy { RxPermissions(this) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_switch_wifi_list, container, false)
    }

    companion object {
        const val REQUEST_CODE_LOCATION_PERMISSION = 100
    }


    override fun onDestroy() {
        super.onDestroy()
        // wifiManager is a lazy delegate, so this call creates the manager if nothing touched it
        // earlier.
        wifiManager.destroy()
    }

    /**
     * initView must run before initListener, because initListener calls setOnItemClickListener on
     * mWifiAdapter, which initView creates; the reverse order would throw
     * UninitializedPropertyAccessException.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        initListener()
        BigDataReportHelp.reportRechargePage("wf_s")
    }

    /**
     *   初始化视图
     */
    private fun initView() {
        ic_back.setOnClickListener {
            finishPage()
        }
        openWifiTv.setOnClickListener {
            openAndScanWifi(true)
        }
        // Guarded so a repeated initView reuses the adapter, which is seeded with whatever results
        // the manager already holds.
        if (!::mWifiAdapter.isInitialized) {
            mWifiAdapter = SwitchWifiAdapter(wifiManager.getWifi())
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mWifiAdapter
        }
        mWifiAdapter.notifyDataSetChanged()
        // Called with isOpen false, so entering the page never prompts for permissions; only a tap
        // on openWifiTv passes true.
        openAndScanWifi()
    }

    /**
     *
     *
     *   打开wifi
     *   判断是否已开启所选权限
     */
    private fun openAndScanWifi(isOpen: Boolean = false) {
        // Short-circuit: openWifi is attempted only when Wi-Fi is off, and the method stops if
        // that attempt reports failure.
        if (!wifiManager.isOpened() && !wifiManager.openWifi()) {
            return
        }
        // If the fragment has no context, nothing below runs.
        context?.run {
            // Without location services the page shows the empty layout. For example, on an
            // Android 10 device on first entry, isOpen is false, so scanningStateUI shows the
            // cached results and no permission dialog appears.
            if (WifiUtils.isLocationEnabled(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (isOpen) {
                        checkAndRequestPermission()
                    } else {
                        scanningStateUI()
                    }
                } else {
                    scanningStateUI()
                }
            } else {
                toast("请开启定位服务")
                closeStateUI()
            }
        }
    }

    /**
     * 权限检查
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits one result per permission, so the consumer below runs once for phone
        // state and once for location, and each emission matches only one of the two name checks.
        val list = ArrayList<String>()
        list.add(Manifest.permission.READ_PHONE_STATE)
        list.add(Manifest.permission.ACCESS_FINE_LOCATION)
        rxPermission
            .requestEach(*list.toTypedArray())
            .subscribe(
                {
                    // The phone-state result never triggers a scan; it only logs or sends the user
                    // to settings.
                    if (it.name == Manifest.permission.READ_PHONE_STATE) {
                        when {
                            it.granted -> {
                                LogUtils.tag(TAG)
                                    .e("checkPermissionRequestEach--:-READ_PHONE_STATE-:true")
                            }
                            // A rationale flag means the user denied without choosing not to be
                            // asked again; this case is only logged and nothing is retried.
                            it.shouldShowRequestPermissionRationale -> {
                                LogUtils.tag(TAG)
                                    .e("checkPermissionRequestEach--:-READ_PHONE_STATE-shouldShowRequestPermissionRationale:false")
                            }
                            else -> {
                                context?.run {
                                    PermissionSettingUtils.openSettings(
                                        this,
                                        BaseApplication.app.packageName
                                    )
                                }
                                LogUtils.tag(TAG)
                                    .e("checkPermissionRequestEach--:-READ_PHONE_STATE-:false")
                            }
                        }
                    }
                    if (it.name == Manifest.permission.ACCESS_FINE_LOCATION) {
                        when {
                            it.granted -> {
                                // Only a granted location permission starts a fresh scan and
                                // reloads the list.
                                wifiManager.scanWifi()
                                scanningStateUI()
                                LogUtils.tag(TAG)
                                    .e("checkPermissionRequestEach--:-ACCESS_FINE_LOCATION-:true")
                            }
                            it.shouldShowRequestPermissionRationale -> {
                                LogUtils.tag(TAG)
                                    .e("checkPermissionRequestEach--:-ACCESS_FINE_LOCATION-shouldShowRequestPermissionRationale:false")
                            }
                            else -> {
                                context?.run {
                                    PermissionSettingUtils.openSettings(
                                        this,
                                        BaseApplication.app.packageName
                                    )
                                }
                                LogUtils.tag(TAG)
                                    .e("checkPermissionRequestEach--:-ACCESS_FINE_LOCATION-:false")
                            }
                        }
                    }

                },
                {
                    // Subscription errors are printed and the UI is left unchanged.
                    it.printStackTrace()
                })
    }

    private fun initListener() {
        // The library calls this with each scan result set; it is the only place besides
        // scanningStateUI that refills mWifiList.
        wifiManager.setOnWifiChangeListener(object : OnWifiChangeListener {
            override fun onWifiChanged(scanResults: MutableList<Wifi>?) {
                Log.i("TAG", "setOnWifiChangeListener: 连接结果是${scanResults!!.size}")
                if (wifiManager.isOpened()) {
                    // Empty results, or a missing location permission, leave the previous list and
                    // visibility untouched; only Wi-Fi being off switches to the empty layout.
                    if (!scanResults.isNullOrEmpty() && WifiUtils.hasLocationPermission(BaseApplication.app)) {
                        connectedStateUI()
                        mWifiList.clear()
                        mWifiList.addAll(scanResults)
                        mWifiAdapter.setData(mWifiList)
                    }
                } else {
                    closeStateUI()
                }
            }
        })
        // The position is checked against mWifiList, not the adapter's own data: positions past
        // its end and -1 are ignored.
        mWifiAdapter.setOnItemClickListener {
            if (it >= mWifiList.size) {
                return@setOnItemClickListener
            }
            if (it != -1) {
                val switchWifi = mWifiList[it]
                // Branch order matters: a network that is both saved and encrypted takes the saved
                // branch and connects with stored credentials, without a password prompt.
                when {
                    switchWifi.isConnected -> {
                        toast("已连接" + switchWifi.SSID)
                    }
                    switchWifi.isSaved -> {
                        wifiManager.connectSavedWifi(switchWifi)
                    }
                    switchWifi.isEncrypt -> {
                        // The password from the first dialog goes to ConnectingDialog, which hands
                        // it back for connectEncryptWifi; a false return shows the wrong-password
                        // toast.
                        ConnectWithPasswordDialog(requireContext(), switchWifi) { pass ->
                            ConnectingDialog(requireContext(), switchWifi, pass) { password ->
                                if (!wifiManager.connectEncryptWifi(switchWifi, password)) {
                                    toast("连接失败,请确认您的密码是否正确")
                                }
                            }.show()
                        }.show()
                    }
                    else -> {
                        wifiManager.connectOpenWifi(switchWifi)
                    }
                }
            }
        }
    }

    /**
     *   有wifi 初始化收集到的wifi数据
     */
    private fun scanningStateUI() {
        // Reads the manager's current results directly rather than waiting for the change
        // listener, so the list fills immediately; an empty result shows the empty layout.
        val scanResults = wifiManager.getWifi()
        if (scanResults.isNotEmpty()) {
            connectedStateUI()
            // Cleared first, as in the change listener, so a second call does not list the
            // networks twice.
            mWifiList.clear()
            mWifiList.addAll(scanResults)
            mWifiAdapter.setData(mWifiList)
        } else {
            closeStateUI()
        }
    }


    /**
     * The list and the empty layout are always given opposite visibility, so exactly one of them
     * shows.
     */
    private fun connectedStateUI() {
        layout_no_net.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun closeStateUI() {
        layout_no_net.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }


    /**
     * 请求广告
     */
    private fun requestAdView(context: Context, wifi: Wifi, index: Int) {
        try {
            // Nothing happens unless the ad configuration has valid scripts for the
            // "wg_wifi_dialog" placement.
            if (!AdConfigManager.hasValidScripts("wg_wifi_dialog")) {
                return
            }
            isRequestAd = true
            // Only the first call loads. Once cachedAdView is set, the code below the return
            // attaches the cached view to the given row.
            if (cachedAdView == null) {
                val layout = FrameLayout(context)
                // load may return null, in which case the elvis branch clears the row's ad and the
                // flag; observing with this ties delivery to the fragment's lifecycle.
                AdLiveDataProvider.load("wg_wifi_dialog")
                    ?.observe(this, object : Observer<AdInfo> {
                        override fun onChanged(info: AdInfo?) {
                            if (info?.success == true) {
                                layout.layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                // The ad is rendered into a throwaway FrameLayout. When its first
                                // child arrives, it is cached, detached, because an Android view
                                // can have only one parent, and then set on the row at index.
                                layout.setOnHierarchyChangeListener(object :
                                    ViewGroup.OnHierarchyChangeListener {
                                    override fun onChildViewAdded(
                                        parent: View?,
                                        child: View?
                                    ) {
                                        cachedAdView = layout.getChildAt(0)
                                        wifi.adView = cachedAdView
                                        layout.removeAllViews()
                                        mWifiAdapter.notifyItemChanged(index)
                                        isRequestAd = false
                                    }

                                    override fun onChildViewRemoved(
                                        parent: View?,
                                        child: View?
                                    ) {
                                    }
                                })
                                // On close the row's ad is cleared and the row is redrawn; on
                                // failure the ad is cleared without a redraw.
                                val adController = AdManager.showAd(info, layout)
                                adController?.onClose {

                                    wifi.adView = null
                                    mWifiAdapter.notifyItemChanged(index)
                                    isRequestAd = false

                                }
                                adController?.onFail {
                                    wifi.adView = null
                                    isRequestAd = false

                                }
                            }
                        }

                    }) ?: run {
                    wifi.adView = null
                    isRequestAd = false
                }
                // Returns so the cached-view branch does not run while a load is still pending.
                return
            }
            isRequestAd = false
            wifi.adView = cachedAdView
            mWifiAdapter.notifyItemChanged(index)

        } catch (e: Exception) {
            // Any exception during the request leaves the row without an ad.
            wifi.adView = null
            e.printStackTrace()
        }
    }


    /**
     *   退出页面
     */
    private fun finishPage() {
        router.back()
    }


    /**
     * Returning true consumes the back press, so navigation goes only through finishPage, the same
     * path as the back icon.
     */
    override fun onBackPressed(): Boolean {
        finishPage()
        return true
    }
}
