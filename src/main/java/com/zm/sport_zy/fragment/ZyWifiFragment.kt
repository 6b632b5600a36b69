/*
 * Shows a Wi-Fi tools screen: on first visibility it may queue the user-agreement dialog, then
 * registers a Wi-Fi state listener and the click handlers. The Lottie view lottie_wifi plays when
 * a FINISHED state arrives with Wi-Fi off, and is stopped and reset to frame zero when Wi-Fi is
 * on. The network entry routes only after a permission check, which requests any missing
 * permissions through the platform API instead. initWifi and initListener call requireView, so
 * they rely on onFragmentFirstVisible running after the view has been created.
 */
package com.zm.sport_zy.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.hacknife.wifimanager.IWifiManager
import com.hacknife.wifimanager.WifiState
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ys.module.walk.component.UserAgreementDialog
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.sport_zy.R
import configs.Constants
import configs.H5
import configs.getSp
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livedata.UserAgreementLiveData
import timber.log.Timber
import kotlin.system.exitProcess

class ZyWifiFragment : BaseFragment() {

    private val requiredPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    )
    /**
     * Rebuilt on every check to hold the ungranted subset of requiredPermissions, in array order.
     */
    var pendingPermissions = mutableListOf<String>()
    private val requestCode = 200
    /**
     * Lazy, so the activity is first needed when initWifi registers the listener.
     */
    private val wifiManager : IWifiManager by lazy { com.hacknife.wifimanager.WifiManager.create(requireActivity()) }
    /**
     * One dialog instance per fragment, reused by every showUserAgreementDialog call.
     */
    private var userAgreementDialog: UserAgreementDialog = UserAgreementDialog.newInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zywifi_layout, container, false)
    }

    override fun onFragmentFirstVisible() {
        showUserAgreementDialog()
        // With the flag on, each emission of UserAgreementLiveData re-runs the dialog check while
        // this fragment's lifecycle is active.
        if (Constants.DYNAMIC_REVIEW_STATE) {
            UserAgreementLiveData.liveData.observe(this, Observer {
                showUserAgreementDialog()
            })
        }
        initWifi()
        initListener()
    }

    /**
     * Example: if only ACCESS_FINE_LOCATION is denied, the list becomes that single entry and one
     * request with code 200 is issued; if all four are granted, or the activity is null, nothing
     * is requested.
     */
    private fun checkAndRequestPermission() {
        pendingPermissions.clear()
        requiredPermissions.forEach { permission ->
            activity?.let {
                if (ContextCompat.checkSelfPermission(
                        it,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    LogUtils.tag("Tag265").d("checkSelfPermission permission=$permission")
                    pendingPermissions.add(permission)
                } else {
                    if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                        LogUtils.tag("Tag265").d("checkSelfPermission同意权限 permission=$permission")
                    }
                }
            }
        }

        if (pendingPermissions.isNotEmpty()) {
            // 发起权限申请
            this.requestPermissions(pendingPermissions.toTypedArray(), requestCode)
            LogUtils.tag("Tag265").d("requestPermissions permissions=$pendingPermissions")
        }
    }



    /**
     * Logging is turned off; it is only used for isGranted queries.
     */
    private val rxPermission:RxPermissions by lazy {
        RxPermissions(this).apply {
            setLogging(false)
        }
    }

    /**
     * Only storage write and phone state gate the result, so with those granted and location
     * denied it returns true without asking. Otherwise every missing permission of the four is
     * requested and false is returned, so that tap does not navigate.
     */
    private fun hasRequiredPermissions(): Boolean {
        if (rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermission.isGranted(
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            return true
        } else {
            checkAndRequestPermission()
            return false
        }
    }

    @SuppressLint("WifiManagerLeak")
    private fun isWifiEnabled(): Boolean {
        // 获取系统服务：WIFI_SERVICE
        val wifiManager = (context?.getSystemService(Context.WIFI_SERVICE)) as WifiManager

        // The cast above throws if context is null.
        return wifiManager.isWifiEnabled
    }

    //网络Wifi
    private fun initWifi() {
        // Only FINISHED is acted on, and the on/off decision reads the system WifiManager rather
        // than the state value.
        wifiManager.setOnWifiStateChangeListener{ state ->
            when(state){
                WifiState.FINISHED->{
                    LogUtils.tag("Tag265").d("FINISHED")
                    if(!isWifiEnabled()){
                        requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.playAnimation()
                    }else{
                        requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.cancelAnimation()
                        requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.progress = 0f
                    }
                }else->{

                }
            }
        }
    }

    private fun showUserAgreementDialog() {
        // 用户是否已经同意了相关协议
        val isShowedUserZyAgreement = getSp(Kue.kue).getBoolean("isShowedUserZyAgreement", false)
        if (isShowedUserZyAgreement) {
            return
        }

        // Decides whether the link callbacks remove the dialog with dismissAllowingStateLoss or
        // only hide its window, leaving the dialog fragment attached.
        val isOutSideChannel: Boolean = Constants.FLAVOR_YUNKONG
        try{
            // Detaches an earlier showing before the callbacks are reassigned and the dialog is
            // queued again.
            if (userAgreementDialog.isAdded) {
                //注意dismissAllowingStateLoss()和dismiss()的区别，不能直接使用dismiss()
                userAgreementDialog.dismissAllowingStateLoss()
            }
            // Finishes the activity first, waits 300 ms on the main scope, then ends the process
            // with status 0.
            userAgreementDialog.onNotAgreeAndInYunkongChannel = {
                MainScope().launch {
                    activity?.finish()
                    delay(300)
                    exitProcess(0) //快速杀死当前进程
                }
            }
            userAgreementDialog.userAgreementCallback = {
                if (isOutSideChannel) {
                    userAgreementDialog.dismissAllowingStateLoss()
                } else {
                    userAgreementDialog.getDialog()?.hide()
                }
                router.push(
                    "/module_mine/index/secrets",
                    mapOf("url" to H5.HW_USER_AGREEMENT)
                )
            }
            userAgreementDialog.privacyPolicyCallback = {
                if (isOutSideChannel) {
                    userAgreementDialog.dismissAllowingStateLoss()
                } else {
                    userAgreementDialog.getDialog()?.hide()
                }
                router.push(
                    "/module_mine/index/secrets",
                    mapOf("url" to H5.HW_PRIVACE_POLICY)
                )
            }
            // The dialog is not shown here; it is put into the "main" pool with tag
            // "ZyHealthFragment" and the child fragment manager, and the pool decides when it
            // appears.
            childFragmentManager?.let {
                val pool = DialogPoolManager.create("main")
                pool.put(
                    DialogPool.PriorityDialog(
                        userAgreementDialog,
                        "ZyHealthFragment",
                        it
                    )
                )
            }
        }catch (e:Throwable){
            // Any failure while preparing the dialog is logged at debug level and swallowed, so
            // onFragmentFirstVisible still goes on to initWifi and initListener.
            Timber.tag("ZyHealthFragment").d(e)
        }
    }

    private fun initListener() {
        requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.setOnClickListener{
            // When Wi-Fi is off, a tap asks the library to enable it; the animation then changes
            // through the FINISHED handler.
            if(!isWifiEnabled()){
                wifiManager.openWifi()
            }else{
                requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.cancelAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.progress = 0f
            }
        }
        requireView().findViewById<LinearLayout>(R.id.network_layout)!!.setOnClickListener {
            // A false result has already triggered a permission request, so the user must tap
            // again after granting.
            if(hasRequiredPermissions()){
                router.push("/module_walk/wifi_safety/complete")
            }
        }
        // This entry and the safe-check one route without any permission check.
        requireView().findViewById<LinearLayout>(R.id.phone_acceleration_layout)!!.setOnClickListener {
            router.push("/module_walk/phone_add_speed")
        }
        requireView().findViewById<LinearLayout>(R.id.safe_check_layout)!!.setOnClickListener {
            router.push("/module_walk/wifi_safety")
        }
    }
}
