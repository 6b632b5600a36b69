/*
 * Runs a walking-reward page: a step count polled from a bound step service, four tappable coin
 * bubbles, four drifting red-package buttons, activity lists and banners, a wifi status header and
 * a lunar and yellow-calendar card. Almost all setup happens once in onFragmentFirstVisible, which
 * creates the shared daemon timer and WalkViewModel before the init methods that schedule on that
 * timer or observe that model. Steps flow from a timer thread that reads the service every 3 s,
 * into RefreshStepRunnable on the main thread, then into onStepServiceNotify and updateStepCount,
 * which add the saved base, persist the sum with a timestamp and record it through the view model.
 * Every bubble and red-package AnimatorSet is kept in btnAnimatorList, so that pause, hide and
 * resume callbacks can pause or resume them and onDestroyView can cancel and drop them.
 */
package com.ys.module.walk.component

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.observe
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.sdk.realization.manager.RealizationManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chongdian.datareport.BigDataReportHelp
import com.hacknife.wifimanager.IWifiManager
import com.hacknife.wifimanager.WifiManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import com.ys.module.walk.adapter.ActivityBannerAdapter
import com.ys.module.walk.adapter.ActivityHotAdapter
import com.ys.module.walk.adapter.ActivityPagerAdapter
import com.ys.module.walk.core.ISportStepInterface
import com.ys.module.walk.core.TodayStepService
import com.ys.module.walk.data.ActivityEntity
import com.ys.module.walk.data.TaskEntity
import com.ys.module.walk.viewmodeule.WalkViewModel
import com.ys.module.walk.R
import com.ys.module.walk.utils.ViewAnimationUtils
import com.ys.wfglds.component.WidgetProvider
import com.ys.module.walk.worker.StepWorkerScheduler
import com.ys.module.walk.yunkongdialog.YunKongDialogManager
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.ui.InfiniteIconPageIndicator
import com.zm.common.ui.MyViewPager
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.lib.skinmanager.ZMSkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable
import component.ExchangeDialog
import component.NewcomerDialog
import component.OnDismissListener
import component.ShoesAdditionDialog
import component.XYScrollView
import configs.Constants
import configs.sp
import data.CalendarEntity
import data.ShoesRewardEntity
import helpers.KueBigDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.BooleanLiveDataHub
import livedata.CoinInfoLiveData
import livedata.ShoesReawrdLiveData
import service.OnBottomNavigationSelected
import timber.log.Timber
import utils.DateUtils
import utils.LunarConverter
import utils.NotificationUtils
import utils.RingUtils
import utils.download.DownloadEntrance
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.floor

/**
 * 走路界面
 */

@Route(path = "/module_walk/index")
class WalkFragment : TabFragment() {


    /**
     * Last raw service count that was applied. onStepServiceNotify skips counts equal to it, and
     * it is sent to recordStep with the total.
     */
    private var mOrigin: Long = 0
    /**
     * Base step count for today, loaded from "InitStep" only when "InitStepSaveTime" falls on
     * today. Otherwise it stays 0. It is added to every raw service count.
     */
    private var mInitStep: Long = 0
    /**
     * Displayed total, mInitStep plus the latest service count. It is persisted as "StepSum" so
     * that initStep can restore it later the same day.
     */
    var mStepSum: Long = 0
    var mPreSum: Float = 0f
    /**
     * Assigned in initStep. onDestroy checks isInitialized before unbinding, because the fragment
     * can be destroyed before initStep has run.
     */
    private lateinit var connection: ServiceConnection
    /**
     * Written by the wifi connect listener and read by the header click report, which sends "0"
     * when connected and "1" otherwise.
     */
    var isConnectedStatus = false //是否连接了wifi
    /**
     * True between onResume and onStop. onVisible reloads the YunKong dialogs only while it is
     * true and MyApplication reports the device is not in the foreground.
     */
    var hotStartYunKongConfigFlag = false
    /**
     * Single instance reused across shows. onHidden dismisses it and its sub dialog when they are
     * added.
     */
    val mNewcomerDialog = NewcomerDialog.instance()
    /**
     * Written on the timer thread and read on the main thread by RefreshStepRunnable. Volatile
     * makes each write visible to the next read. It holds -1 until the first successful service
     * read.
     */
    @Volatile
    var lastStepCount = -1L
    /**
     * Null until onServiceConnected. The polling task returns without posting while it is null.
     */
    var iSportStepInterface: ISportStepInterface? = null //计步sdk对象
    /**
     * Set by checkReceivedGold: true for the call from onFragmentFirstVisible, false for the one
     * from pushRGCS.
     */
    internal var newComerEntrance = true
    /**
     * Reused instance. showShoesAddition dismisses it when it is already added and then refills it
     * before showing it again.
     */
    var shoesAdditionDialog = ShoesAdditionDialog.instance()
    /**
     * Shared by showDialog and showDoubleDialog. Each of them dismisses it when it is added and
     * reconfigures it before queueing it.
     */
    private var exchangeDialog = ExchangeDialog.instance()
    /**
     * A single runnable instance, posted to the UI thread on every successful 3 s poll.
     */
    val refreshStepRunnable = RefreshStepRunnable()

    /**
     * 我的悬浮球动画数组
     */
    private val btnAnimatorList: MutableList<Animator> by lazy {
        ArrayList<Animator>()
    }

    /**
     * wifi管理器
     */
    private val wifiManager: IWifiManager by lazy {
        WifiManager.create(this.requireActivity())
    }

    /**
     * Time of the previous updateStepCount, used only to log the interval between refreshes.
     */
    var mLastClickTime = System.currentTimeMillis()

    /**
     * Assigned in onFragmentFirstVisible. Every init method and observer that reads it must run
     * after that assignment.
     */
    private lateinit var viewModel: WalkViewModel

    /**
     * Daemon timer created in onFragmentFirstVisible before initStep schedules the step poll on
     * it. The coin-list task shares it, and onDestroy cancels it.
     */
    private lateinit var timer: Timer

    /**
     * Registered with the skin manager in onFragmentFirstVisible and unregistered in onDestroyView
     * once initialized.
     */
    lateinit var svSkinnable: Skinnable

    /**
     * Stays true until the first onHidden or onPause. While it is true, switchAllAnimationState
     * returns at once, so the first onResume and onVisible leave the animations alone.
     */
    private var isFirstRunning: Boolean = true

    /**
     * Bobs the view vertically between 0, 15 and -15 px over 2.5 s each way, reversing forever. A
     * null view makes it return with nothing started. The ObjectAnimator is started directly and
     * then again through the AnimatorSet, and only the set is stored for pause and resume.
     */
    internal fun floatAnim(view: View?, delay: Int = 500) {
        view ?: return
        val animatorList = ArrayList<Animator>()
        //y轴方向
        val boxTransY: ObjectAnimator =
                ObjectAnimator.ofFloat(view, "translationY", 0f, 15f, -15f)
        boxTransY.setDuration(2500)
        boxTransY.setRepeatCount(ValueAnimator.INFINITE)
        boxTransY.repeatMode = ValueAnimator.REVERSE
        boxTransY.startDelay = delay.toLong()
        boxTransY.start()
        animatorList.add(boxTransY)
        val animatorSetTemp = AnimatorSet()
        animatorSetTemp.playTogether(animatorList)
        animatorSetTemp.startDelay = delay.toLong()
        animatorSetTemp.start()
        btnAnimatorList.add(animatorSetTemp)
    }

    /**
     * 浮动的红包动画
     */
    private fun floatRedPackageAnim(view: View, delay: Int = 500) {
        // The tag must parse as an integer, or toInt throws NumberFormatException. For tag 2 the
        // horizontal swing is 5*2+106 = 116 px and the vertical swing is 10*2+106 = 126 px.
        val tagNum = view.tag.toString().toInt()
        val radiusX = 5 * tagNum + 106f
        val radiusY = 10f * tagNum + 106f
        var animatorList = ArrayList<Animator>()
        //x轴方向
        var boxTransX = ObjectAnimator.ofFloat(view, "translationX", -radiusX, radiusX, -radiusX)
        // X and Y use different periods (5000 vs 4500 ms), so the combined path keeps shifting
        // instead of repeating one fixed loop.
        boxTransX.setDuration(5000)
        boxTransX.setRepeatCount(ValueAnimator.INFINITE)
        boxTransX.repeatMode = ValueAnimator.REVERSE
        animatorList.add(boxTransX)
        //y轴方向
        var boxTransY = ObjectAnimator.ofFloat(view, "translationY", -radiusY, radiusY, -radiusY)
        boxTransY.setDuration(4500)
        boxTransY.setRepeatCount(ValueAnimator.INFINITE)
        boxTransY.repeatMode = ValueAnimator.REVERSE
        animatorList.add(boxTransY)
        var animatorSetTemp = AnimatorSet()
        animatorSetTemp.playTogether(animatorList)
        // Staggers the start by tag. With the default 500 ms delay, tag 0 starts at 500 ms and tag
        // 3 at 500+1800 = 2300 ms.
        animatorSetTemp.startDelay = (delay + tagNum * 600).toLong()
        animatorSetTemp.start()
        btnAnimatorList.add(animatorSetTemp)
    }

    /**
     * Tapping the wifi animation reports the current connection state and then pushes the
     * "/module_walk/switch" route. It needs the view to exist.
     */
    private fun initListener() {
        view!!.findViewById<LottieAnimationView>(R.id.lottie_wifi)!!.setOnClickListener {
            BigDataReportHelp.reportRechargePage("w_c", if (isConnectedStatus) "0" else "1")
            router.push("/module_walk/switch")
        }
    }

    private fun initWifi() {
        // The callback swaps the Lottie asset and the texts for the new state, then reports it.
        // Each lookup needs the view, so a callback that arrives after the view is destroyed
        // throws on view!!.
        wifiManager.setOnWifiConnectListener { isConnected ->
            isConnectedStatus = isConnected
            if (isConnected) {
                view?.findViewById<LottieAnimationView>(R.id.lottie_wifi)?.setAnimation("main_top_wifi.zip")
                view!!.findViewById<LottieAnimationView>(R.id.lottie_wifi)?.playAnimation()
                view!!.findViewById<TextView>(R.id.tv_link)!!.setText("成功连接")
                val ssid = com.hacknife.wifimanager.utils.WifiUtils.getConnectedSsid(BaseApplication.app)
                // An empty SSID or the "<unknown ssid>" placeholder falls back to a generic label
                // rather than showing the raw value.
                if (ssid.isNotEmpty() && ssid != "<unknown ssid>") view!!.findViewById<TextView>(R.id.tv_wifi_name)!!.text = ssid
                else view!!.findViewById<TextView>(R.id.tv_wifi_name)!!.text = "无线网络"
            } else {
                view?.findViewById<LottieAnimationView>(R.id.lottie_wifi)?.setAnimation("main_top_wifi_no.zip")
                view!!.findViewById<LottieAnimationView>(R.id.lottie_wifi)?.playAnimation()
                view!!.findViewById<TextView>(R.id.tv_link)!!.setText("点击连接")
                view!!.findViewById<TextView>(R.id.tv_wifi_name)!!.setText("暂无连接网络")
            }

            BigDataReportHelp.reportRechargePage("w_s", if (isConnected) "0" else "1")
        }
    }

    /**
     * 初始化运动步数
     */
    private fun initStep() {
        // Uses the saved base only when its save time is non-zero and today, so a base saved on an
        // earlier day leaves mInitStep at 0.
        if (Kue.kue.sp.getLong("InitStepSaveTime", 0) != 0L
                && DateUtils.isToday(Kue.kue.sp.getLong("InitStepSaveTime", 0))
        ) {
            mInitStep = Kue.kue.sp.getLong("InitStep", 0)
            LogUtils.tag("AboutStep").d("mInitStep = $mInitStep")
        }
        // A sum saved today is restored. A saved 0 falls back to the stored "InitStep" value,
        // which this branch reads without checking its date.
        if (Kue.kue.sp.getLong("StepSaveTime", 0) != 0L
                && DateUtils.isToday(Kue.kue.sp.getLong("StepSaveTime", 0))
        ) {
            mStepSum = Kue.kue.sp.getLong("StepSum", 0)
            LogUtils.tag("AboutStep").d("last save mStepSum = $mStepSum")
            if (mStepSum == 0L) {
                mInitStep = Kue.kue.sp.getLong("InitStep", 0)
                mStepSum = mInitStep
                LogUtils.tag("AboutStep").d("last save mStepSum2 = $mStepSum")
            }
        } else {
            // No sum saved today: the count starts from the base and is written back at once. For
            // example, InitStep 500 saved today with StepSum saved yesterday gives mStepSum = 500.
            mStepSum = mInitStep
            Kue.kue.sp.edit {
                putLong("StepSum", mStepSum)
            }
        }
        LogUtils.tag("AboutStep").d("mStepSum = $mStepSum")
        setData(10000, mStepSum.toFloat())

        // The service is started before it is bound. On Android O and later it is started as a
        // foreground service, otherwise with startService.
        val intent = Intent(BaseActivity.getActivity(), TodayStepService::class.java)
        intent.action = TelephonyManager.ACTION_RESPOND_VIA_MESSAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.getActivity().startForegroundService(intent)
        } else {
            BaseActivity.getActivity().startService(intent)
        }
        // The connection callback starts the polling loop. The loop only exists after the binding
        // completes.
        connection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                LogUtils.tag("PowerTest").i("计步服务断开")
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                LogUtils.tag("PowerTest").i("计步服务链接")
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service)
                try {
                    // One read right after connecting. A RemoteException is only printed, and
                    // polling is scheduled either way.
                    iSportStepInterface!!.currentTimeSportStep
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                // The service's count is read on the timer's thread every 3 s and applied on the
                // main thread.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            // A null interface or a RemoteException ends this tick without
                            // posting, so the UI keeps the last applied count until a later tick
                            // succeeds.
                            lastStepCount = (iSportStepInterface ?: return).currentTimeSportStep.toLong()
                        } catch (e: RemoteException) {
                            return
                        }
                        // With no activity, nothing is posted. lastStepCount is still updated for
                        // the next tick that has an activity.
                        activity?.runOnUiThread(refreshStepRunnable)
                    }
                }, 0, 3000)
            }
        }
        // BIND_AUTO_CREATE creates the service for the binding if it is not already running.
        // onDestroy unbinds with the same connection.
        BaseActivity.getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    private fun setData(max: Int = 10000, current: Float) {
    }


    /**
     * Refreshes the coin bubbles right away and then every 11 minutes (11*60*1000 = 660000 ms) on
     * the shared timer.
     */
    private fun getCoinListTimeTask() {
        val timerTask = object : TimerTask() {
            override fun run() {
                // The timer thread can outlive the fragment, so the task does nothing once the
                // fragment is detached, removed, has no activity or no view.
                if (isDetached || activity == null || isRemoving) return
                val view = view ?: return
                // When all four bubbles are still visible, nothing has been collected, so the
                // refresh is skipped. A refresh is triggered only if at least one bubble is hidden
                // or missing. These visibility reads run on the timer thread.
                if ((view.findViewById<TextView>(R.id.coin0)?.isVisible == true
                                            && view.findViewById<TextView>(R.id.coin1)?.isVisible == true)
                                    && (view.findViewById<TextView>(R.id.coin2)?.isVisible == true
                                            && view.findViewById<TextView>(R.id.coin3)?.isVisible == true)
                ) return
                viewModel.triggerCoinList()
            }
        }
        try {
            // Reuses the timer from onFragmentFirstVisible and creates its own only if none exists
            // yet.
            if (!this::timer.isInitialized) {
                timer = Timer(true)
            }
            // Timer.schedule throws IllegalStateException if the timer was cancelled. That case is
            // caught and logged instead of crashing.
            timer.schedule(timerTask, 0, 11 * 60 * 1000)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Sends a "user_action" event with "qipao" as the category and the given action in the second
     * slot.
     */
    fun bubbleReport(act: String) {
        KueBigDataManager.track("user_action", listOf("qipao", act, "null", "null"))
    }


    /**
     * 获取悬浮球数据,动态设置数据
     */
    private fun initFloatCoins() {

        // The half-second wait runs on the main looper, the clock of the page's own pause and resume.
        GlobalScope.launch(Dispatchers.Main) {
            initFloatCoins(this@WalkFragment)
        }

        // A positive step count from an exchange opens the coin dialog and is reported. Every
        // result, including zero, re-fetches the exchangeable coins, which updates the walking tip
        // through the next observer.
        viewModel.getExchangeStepResult().observe(this) { steps ->
            if (steps > 0) {
                showDialog(steps)
                KueBigDataManager.track("user_action", listOf("null", "dd_exchange_steps_popshow", "null", "null"))
            }
            viewModel.fetchCanExchangeCoin()
        }

        viewModel.getCanExchangeCoin().observe(this) {
            updateWalkNumberTip()
        }

        // List items 0–3 map to views coin0–coin3. A random item shows "?" instead of its amount.
        // A collected item (is_get 1) turns INVISIBLE, so it keeps its layout space.
        viewModel.getCoinList().observe(this) {
            var isFloatCoinShow = false
            if (it != null) {
                if (it.isNotEmpty()) {
                    view!!.findViewById<TextView>(R.id.coin0)?.text = if (it[0]?.is_random == 1) "?" else it[0]?.coin.toString()
                    view!!.findViewById<TextView>(R.id.coin0)?.visibility = if (it[0]?.is_get == 1) View.INVISIBLE else View.VISIBLE
                    // Index 0 assigns the flag and later indices only set it to true, so index 0
                    // must be handled first. For example, [collected, not collected] hides coin0,
                    // shows coin1, reports it, and sends "dd_qipao_show" once at the end.
                    isFloatCoinShow = it[0]?.is_get != 1
                    if (isFloatCoinShow) {
                        bubbleReport("dd_qipaols_show")
                        BigDataReportHelp.reportBubbleEvent("ls_s")
                    }
                }
                if (it.size >= 2) {
                    view!!.findViewById<TextView>(R.id.coin1)?.text = if (it[1]?.is_random == 1) "?" else it[1]?.coin.toString()
                    view!!.findViewById<TextView>(R.id.coin1)?.visibility = if (it[1]?.is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[1]?.is_get != 1) {
                        bubbleReport("dd_qipaors_show")
                        BigDataReportHelp.reportBubbleEvent("rs_s")
                        isFloatCoinShow = true
                    }
                }
                if (it.size >= 3) {
                    view!!.findViewById<TextView>(R.id.coin2)?.text = if (it[2]?.is_random == 1) "?" else it[2]?.coin.toString()
                    view!!.findViewById<TextView>(R.id.coin2)?.visibility = if (it[2]?.is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[2]?.is_get != 1) {
                        bubbleReport("dd_qipaolx_show")
                        BigDataReportHelp.reportBubbleEvent("lx_s")
                        isFloatCoinShow = true
                    }
                }
                if (it.size >= 4) {
                    view!!.findViewById<TextView>(R.id.coin3)?.text = if (it[3]?.is_random == 1) "?" else it[3]?.coin.toString()
                    view!!.findViewById<TextView>(R.id.coin3)?.visibility = if (it[3]?.is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[3]?.is_get != 1) {
                        bubbleReport("dd_qipaorx_show")
                        BigDataReportHelp.reportBubbleEvent("rx_s")
                        isFloatCoinShow = true
                    }
                }
            }
            if (isFloatCoinShow)
                bubbleReport("dd_qipao_show")
        }

        // A result that is already doubled, or any result for position 2, goes straight to the
        // plain coin dialog. Positions 0, 1 and 3 otherwise ring and offer the double dialog.
        // Position 2 never reaches the double dialog.
        viewModel.getAddCoinResult().observe(this) {
            if (it.isDouble == 1 || it.position == 2) {
                showDialog(it.coin)
                when (it.position) {
                    0 -> {
                        bubbleReport("dd_qipaols_doublepop_show")
                        BigDataReportHelp.reportBubbleEvent("ls_d_s")
                    }
                    1 -> {
                        bubbleReport("dd_qipaors_doublepop_show")
                        BigDataReportHelp.reportBubbleEvent("rs_d_s")
                    }
                    2 -> {
                        bubbleReport("dd_qipaolx_pop_show")
                        BigDataReportHelp.reportBubbleEvent("lx_p_s")
                    }
                    3 -> {
                        bubbleReport("dd_qipaorx_doublepop_show")
                        BigDataReportHelp.reportBubbleEvent("rx_d_s")
                    }
                }
            } else {
                RingUtils.startRing()
                showDoubleDialog(it.position, it.coin)
                when (it.position) {
                    0 -> {
                        bubbleReport("dd_qipaols_pop_show")
                        BigDataReportHelp.reportBubbleEvent("ls_p_s")
                    }
                    1 -> {
                        bubbleReport("dd_qipaors_pop_show")
                        BigDataReportHelp.reportBubbleEvent("rs_p_s")
                    }
                    3 -> {
                        bubbleReport("dd_qipaorx_pop_show")
                        BigDataReportHelp.reportBubbleEvent("rx_p_s")
                    }
                }
            }
        }

        // Each successful reward shows the shoes dialog and refreshes coin info. The value is then
        // reset to null so it is not handled again, and the null it posts passes through let
        // without effect.
        ShoesReawrdLiveData.observe(this, Observer {
            it?.let {
                if (it.success) {
                    showShoesAddition(shoesReward = it)
                    CoinInfoLiveData.fetchCoinInfoData()
                }
                ShoesReawrdLiveData.postValue(null)
            }

        })

        // The view's tag is the list index, so coin0, coin1 and coin3 need tags 0, 1 and 3
        // matching the list order. If the list has no item there, get throws or the null fails on
        // !!.
        val coinClickListener = View.OnClickListener {

            val index = it.tag.toString().toInt()
            val coinEntity = viewModel.getCoinList().value?.get(index)
            viewModel.addCoin(index, coinEntity!!.coin)
            // The bubble is hidden as soon as it is tapped, before the view model returns a
            // result. The next coin-list refresh decides whether it comes back.
            it.visibility = View.INVISIBLE
            when (index) {
                0 -> {
                    bubbleReport("dd_qipaols_click")
                    BigDataReportHelp.reportBubbleEvent("ls_c")
                }
                1 -> {
                    bubbleReport("dd_qipaors_click")
                    BigDataReportHelp.reportBubbleEvent("rs_c")

                }
                3 -> {
                    bubbleReport("dd_qipaorx_click")
                    BigDataReportHelp.reportBubbleEvent("rx_c")
                }
            }

        }

        // Coin 2 has its own handler because it also passes a third argument to addCoin: 1 when
        // the item is random, else 0.
        val coin2Click: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                val index = 2
                val coinEntity = viewModel.getCoinList().value?.get(index)
                clickedView?.visibility = View.INVISIBLE
                viewModel.addCoin(index, coinEntity!!.coin, if (coinEntity.is_random == 1) 1 else 0)
                bubbleReport("dd_qipaolx_click")
                BigDataReportHelp.reportBubbleEvent("lx_c")
            }
        }


        view!!.findViewById<TextView>(R.id.coin0)?.setOnClickListener(coinClickListener)
        view!!.findViewById<TextView>(R.id.coin1)?.setOnClickListener(coinClickListener)
        view!!.findViewById<TextView>(R.id.coin2)?.setOnClickListener(coin2Click)
        view!!.findViewById<TextView>(R.id.coin3)?.setOnClickListener(coinClickListener)

        // Returns false for every screen event, so the scroll view's own handling of the touch
        // goes on.
        val xyClickListener = object : XYScrollView.OnClickXYListener {
            override fun onScreen(event: MotionEvent?): Boolean {
                return false
            }
        }
        view!!.findViewById<XYScrollView>(R.id.sv_xy)!!.setOnClickXYListenr(xyClickListener)

        // The first fetch drives the walking tip. getCoinListTimeTask then loads the bubbles and
        // keeps them fresh.
        viewModel.fetchCanExchangeCoin()
        getCoinListTimeTask()

    }


    /**
     * The four red-package views start drifting before any data arrives. Their tags, 0–3, set both
     * the animation radius and the list index used on click.
     */
    private fun initFloatRedPackage() {
        floatRedPackageAnim(view!!.findViewById<TextView>(R.id.float_coin0)!!)
        floatRedPackageAnim(view!!.findViewById<TextView>(R.id.float_coin1)!!)
        floatRedPackageAnim(view!!.findViewById<TextView>(R.id.float_coin2)!!)
        floatRedPackageAnim(view!!.findViewById<TextView>(R.id.float_coin3)!!)

        getFloatRedPackage()
        viewModel.getFloatRedPackage().observe(this) {
            // A response with status 0 is ignored entirely and leaves the views as they were.
            if (it != null && it.status == 0) return@observe
            if (it != null) {
                val list = it.list
                list?.run {
                    if (list.isNotEmpty()) {
                        // Only the first item's image is loaded, and it becomes the background of
                        // all four red-package views.
                        loadCoinImage(list[0]?.img, view!!.findViewById<TextView>(R.id.float_coin0)!!, view!!.findViewById<TextView>(R.id.float_coin1)!!, view!!.findViewById<TextView>(R.id.float_coin2)!!, view!!.findViewById<TextView>(R.id.float_coin3)!!)
                        view!!.findViewById<TextView>(R.id.float_coin0)!!.text = list[0].coin.toString()
                        // An item is shown only when is_get is 0, otherwise it is GONE. The show
                        // report below is sent for each item present, whatever its is_get value.
                        view!!.findViewById<TextView>(R.id.float_coin0)!!.visibility = if (list[0]?.is_get == 0) View.VISIBLE else View.GONE
                        KueBigDataManager.track("user_action", listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                        BigDataReportHelp.reportFloatRedPackage("f_s")
                    }
                    if (list.size >= 2) {
                        view!!.findViewById<TextView>(R.id.float_coin1)!!.text = list[1].coin.toString()
                        view!!.findViewById<TextView>(R.id.float_coin1)!!.visibility = if (list[1]?.is_get == 0) View.VISIBLE else View.GONE
                        KueBigDataManager.track("user_action", listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                        BigDataReportHelp.reportFloatRedPackage("f_s")
                    }
                    if (list.size >= 3) {
                        view!!.findViewById<TextView>(R.id.float_coin2)!!.text = list[2].coin.toString()
                        view!!.findViewById<TextView>(R.id.float_coin2)!!.visibility = if (list[2]?.is_get == 0) View.VISIBLE else View.GONE
                        KueBigDataManager.track("user_action", listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                        BigDataReportHelp.reportFloatRedPackage("f_s")
                    }
                    if (list.size >= 4) {
                        view!!.findViewById<TextView>(R.id.float_coin3)!!.text = list[3].coin.toString()
                        view!!.findViewById<TextView>(R.id.float_coin3)!!.visibility = if (list[3]?.is_get == 0) View.VISIBLE else View.GONE
                        KueBigDataManager.track("user_action", listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                        BigDataReportHelp.reportFloatRedPackage("f_s")
                    }
                }
            }
        }

        val floatRedPackageClick: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // The tag indexes the current red-package list. The entity's own position, not the
                // tag, is sent to addFloatRedPackageCoin.
                val coinView = clickedView as View
                val tag = coinView.tag.toString().toInt()
                val floatRedEntity = viewModel.getFloatRedPackage().value?.list?.get(tag)
                viewModel.addFloatRedPackageCoin(floatRedEntity!!.position, floatRedEntity.coin)
                coinView.visibility = View.INVISIBLE
                KueBigDataManager.track("user_action", listOf("ddhd", "ddhd_floating_redpacket_click", "null", "null"))
                BigDataReportHelp.reportFloatRedPackage("f_c")
            }
        }

        viewModel.getAddFloatRedPackageResult().observe(this){
            if(it!=null){
                // Red-package rewards reuse the coin dialog with type 4.
                showDialog(it.coin, 4)
            }
        }

        view!!.findViewById<TextView>(R.id.float_coin0)?.setOnClickListener(floatRedPackageClick)
        view!!.findViewById<TextView>(R.id.float_coin1)?.setOnClickListener(floatRedPackageClick)
        view!!.findViewById<TextView>(R.id.float_coin2)?.setOnClickListener(floatRedPackageClick)
        view!!.findViewById<TextView>(R.id.float_coin3)?.setOnClickListener(floatRedPackageClick)
    }


    /**
     * A null or empty list hides the grid. Otherwise the grid shows three columns with a new
     * adapter each time the data changes.
     */
    private fun initActivities(activityList: List<ActivityEntity>?) {
        if (activityList == null || activityList.isEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.rv_activity)?.isGone = true
            return
        }

        if (view!!.findViewById<RecyclerView>(R.id.rv_activity)!! != null) {
            val adapter = ActivityHotAdapter()
            view!!.findViewById<RecyclerView>(R.id.rv_activity)!!.layoutManager = GridLayoutManager(activity, 3)
            view!!.findViewById<RecyclerView>(R.id.rv_activity)!!.adapter = adapter
            adapter.addData(activityList)
            adapter.setOnItemClickListener { _, _, position ->
                if (position >= activityList.size) return@setOnItemClickListener
                val activity = activityList[position]
                // A non-empty link starts a download and reports the campaign id. An empty link
                // only shows a "coming soon" toast.
                if (activity.link.isNotEmpty()) {
                    DownloadEntrance().startDownload(view!!.findViewById<RecyclerView>(R.id.rv_activity)!!.context, 5, activity.link, "", "", 0)
                    KueBigDataManager.track("user_action", listOf("ddhd", "ddhd_click_${activity.campaign_id}", "null", "null"))
                    BigDataReportHelp.reportRechargePage("hd_c" + activity.campaign_id)
                } else {
                    ToastUtils.toast("精心准备中，敬请期待~")
                }

            }
        }

    }

    /**
     * A null or empty list hides both the pager and its indicator. Any other list makes both
     * visible before the data is set.
     */
    private fun initWheelActivities(activityList: List<ActivityEntity>?) {
        if (activityList == null || activityList.isEmpty()) {
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.visibility = View.GONE
            view!!.findViewById<InfiniteIconPageIndicator>(R.id.activity_indicator)!!.visibility = View.GONE
            return
        } else {
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.visibility = View.VISIBLE
            view!!.findViewById<InfiniteIconPageIndicator>(R.id.activity_indicator)!!.visibility = View.VISIBLE
        }
        val adapter = ActivityPagerAdapter()
        view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.adapter = adapter
        adapter.setData(activityList)
        // The indicator and auto-scroll are used only with more than one page. Auto-scroll is
        // stopped before the indicator is refreshed and then started again, so the restart uses
        // the new page count.
        if (activityList.size > 1) {
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.setScrollDurationFactor(2.0)
            view!!.findViewById<InfiniteIconPageIndicator>(R.id.activity_indicator)!!
                    .setViewPager(view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!)
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.stopAutoScroll()
            view!!.findViewById<InfiniteIconPageIndicator>(R.id.activity_indicator)!!.notifyDataSetChanged()
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.startAutoScroll()
            view!!.findViewById<InfiniteIconPageIndicator>(R.id.activity_indicator)!!.visibility = View.VISIBLE
        } else {
            view!!.findViewById<InfiniteIconPageIndicator>(R.id.activity_indicator)!!.visibility = View.GONE

        }

    }

    /**
     * Unlike the other two lists, an empty list here just returns and leaves the banner view as it
     * was.
     */
    private fun initBannerActivities(activityList: List<ActivityEntity>?) {
        if (activityList == null || activityList.isEmpty()) {
            return
        }
        val adapter = ActivityBannerAdapter()
        adapter.addData(activityList)
        view!!.findViewById<RecyclerView>(R.id.activity_banner)!!.adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.activity_banner)!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    }

    private fun initYellowCalendar() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DATE)
        // Calendar.MONTH is zero-based, so 1 is added before converting. For example, March gives
        // month 2 and passes 3.
        val lunar = LunarConverter.solarToLunar(calendar.get(Calendar.YEAR), month + 1, day)
        view!!.findViewById<TextView>(R.id.today_text)!!.text = "农历" + lunar.lunarMonthStr + lunar.lunarDayStr
        // The yellow calendar is cached as JSON under "__calendar__". Any non-empty cache is
        // parsed and shown without a network call.
        val json = Kue.kue.sp.getString("__calendar__", "") ?: ""
        if (json.length > 0) {
            val yellowCalendar = Constants.gson.fromJson(json, CalendarEntity::class.java).yellow_calendar
            view!!.findViewById<TextView>(R.id.today_good)!!.text = yellowCalendar?.should
            view!!.findViewById<TextView>(R.id.today_bad)!!.text = yellowCalendar?.avoid
        } else {
            // With no cache, a fetch is triggered. The observer caches the result, refreshes the
            // widget and calls this method again, which now finds the cache and fills the texts.
            viewModel.triggerYellowCalendar()
            viewModel.getYellowCalendar().observe(this) {
                if (it != null) {
                    Kue.kue.sp.edit {
                        putString("__calendar__", Constants.gson.toJson(it))
                    }
                    WidgetProvider.updateWidget(Kue.kue.context)
                    initYellowCalendar()
                }
            }
        }
    }


    /**
     * The cast throws ClassCastException if the service registered at "/main/service" does not
     * implement OnBottomNavigationSelected.
     */
    private fun jumpTask() {
        (router.service("/main/service") as OnBottomNavigationSelected).switchFragment("/module_task/index")

    }

    /**
     * Loads the YunKong dialogs and starts the "main" dialog pool, which showDialog and
     * showDoubleDialog later put dialogs into.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        YunKongDialogManager.instance().load(this)
        DialogPoolManager.create("main").start()
    }

    override fun getPageName(): String {
        return "dd_page"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_walk, container, false)
    }

    /**
     * Clearing isFirstRunning here lets switchAllAnimationState act from now on. Errors while
     * dismissing the newcomer dialogs are swallowed so that hiding goes on.
     */
    override fun onHidden() {
        super.onHidden()
        LogUtils.tag(TAG).d("===============onHidden()")
        isFirstRunning = false

        //清除新人领取弹窗
        try {
            if (mNewcomerDialog.subDialog().isAdded) {
                mNewcomerDialog.subDialog().dismissAllowingStateLoss()
            }
            if (mNewcomerDialog.isAdded()) {
                mNewcomerDialog.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
        }

        //暂停按钮动画
        switchAllAnimationState(false)
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The timer and view model must exist before initStep and initFloatCoins run, because both
        // use them.
        timer = Timer(true)
        viewModel = ViewModelProviders.of(this).get(WalkViewModel::class.java)


        // The step worker is scheduled only when a context is available.
        context?.let {
            StepWorkerScheduler(it).schedule()
        }
        initStep()
        checkReceivedGold(true)
        // One activity response feeds all three lists. Each init method handles its own null or
        // empty part by hiding or skipping it.
        viewModel.getNewActivity().observe(this) {
            initActivities(it?.normal_activity)
            initWheelActivities(it?.wheel_activity)
            initBannerActivities(it?.banner_activity)
        }

        viewModel.getTaskList().observe(this) {
            handleTasks(it)
        }
        viewModel.triggerNewActivity()

        initFloatCoins()
        initFloatRedPackage()
        // Any value posted to the hub, true or false, reloads the YunKong dialogs and re-fetches
        // the exchangeable coins.
        BooleanLiveDataHub.observe(this, Observer<Boolean> {
            YunKongDialogManager.instance().load(this)
            viewModel.fetchCanExchangeCoin()
        })

        // Called by the skin manager to repaint the scroll view's background from the active
        // skin's resources.
        svSkinnable = Skinnable {
            val skin = ZMSkinManager.getInstance()
            val skinResources = skin.getSkinResources()
            view!!.findViewById<XYScrollView>(R.id.sv_xy)!!.setBackgroundColor(skinResources.getColor(view!!.findViewById<XYScrollView>(R.id.sv_xy)!!.context, R.color.skin_code_255_10000_walk_bg))
        }
        val skin = ZMSkinManager.getInstance()
        skin.register(svSkinnable)

        view!!.findViewById<TextView>(R.id.activity_title)!!.setOnClickListener {
        }

        viewModel.triggerActivityCoin()
        // When bubbles exist, the first one's image and name take the place of coin0, which is set
        // to GONE.
        viewModel.getActivityBubbles().observe(this) {
            if (it != null && it.isNotEmpty()) {
                loadCoinImage(it[0]?.img_url, view!!.findViewById<TextView>(R.id.activity_coin)!!)
                view!!.findViewById<TextView>(R.id.activity_coin_text)!!.text = if (it[0]?.activity_name == null) "" else it[0]?.activity_name
                view!!.findViewById<TextView>(R.id.coin0)!!.visibility = View.GONE
                view!!.findViewById<TextView>(R.id.activity_coin)!!.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.activity_coin_text)!!.visibility = View.VISIBLE
            }

        }

        val activityClickListener = View.OnClickListener {
            viewModel.onActivityBubbleClick()
        }

        view!!.findViewById<TextView>(R.id.activity_coin)!!.setOnClickListener(activityClickListener)
        view!!.findViewById<TextView>(R.id.activity_coin_text)!!.setOnClickListener(activityClickListener)
        // The index selects a bubble from the current list and must be within it. When the list is
        // null, the image load is skipped and the name is cleared.
        viewModel.getCurrentActivityBubbleIndex().observe(this) { i ->
            val bubbles = viewModel.getActivityBubbles().value
            loadCoinImage(if (bubbles != null) bubbles[i]?.img_url else null, view!!.findViewById<TextView>(R.id.activity_coin)!!)
            view!!.findViewById<TextView>(R.id.activity_coin_text)!!.text = if (bubbles != null) (bubbles[i]?.activity_name ?: "") else ""
            view!!.findViewById<TextView>(R.id.coin0)!!.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.activity_coin)!!.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.activity_coin_text)!!.visibility = View.VISIBLE
        }
        // observeSticky also delivers a value posted before this registration, so a qid change
        // that happened earlier still refreshes the activities and bubbles.
        LiveEventBus.get<Boolean>("key_myapplication_qid_change_only_walkfragment", Boolean::class.java)
                .observeSticky(this) {
                    LogUtils.tag("qidChanged").i("WalkFragment getNewActivities，getActivityBubbleLiveData")
                    viewModel.triggerNewActivity()
                    viewModel.triggerActivityCoin()
                }

        LiveEventBus.get<Boolean>("key_myapplication_qid_change", Boolean::class.java).observeSticky(this) {
            LogUtils.tag("qidChange").i("WalkFragment qid changed  YunKongDialog")
            YunKongDialogManager.instance().load(this)
        }

        initWifi()
        initListener()
        initYellowCalendar()


    }

    /**
     * Ends the analytics page opened by onPageStart in onResume and pauses the animations.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.tag(TAG).d("=============onPause()======" + RealizationManager.isForeground)
        MobclickAgent.onPageEnd(WalkFragment::class.java.simpleName)
        isFirstRunning = false
        //暂停按钮动画
        switchAllAnimationState(false)
    }

    /**
     * Clearing the flag stops onVisible from reloading the YunKong dialogs until the next
     * onResume.
     */
    override fun onStop() {
        super.onStop()
        LogUtils.tag(TAG).d("=============onStop()=====" + RealizationManager.isForeground)
        hotStartYunKongConfigFlag = false
    }


    /**
     * Sets the flag that onVisible checks, opens the analytics page and resumes the animations.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.tag(TAG).d("=============onResume()")
        hotStartYunKongConfigFlag = true
        MobclickAgent.onPageStart(WalkFragment::class.java.simpleName)
        switchAllAnimationState(true)
    }


    /**
     * Reports the page view each time it becomes visible and resumes the animations.
     */
    override fun onVisible() {
        super.onVisible()
        LogUtils.tag(TAG).d("===============onVisible()")

        if (!MyApplication.isDeviceForeground() && hotStartYunKongConfigFlag) {
            LogUtils.tag(TAG).d("===============enter load yunkong  api ====")
            YunKongDialogManager.instance().load(this)
        }
        KueBigDataManager.track("user_action", listOf("null", "dd_show", "null", "null"))
        BigDataReportHelp.reportRechargePage("cd_s")
        switchAllAnimationState(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.tag(TAG).d("===============onDestroy()")
        // timer is lateinit, so a fragment destroyed before onFragmentFirstVisible throws here.
        // The catch turns that into a log entry.
        try {
            timer.cancel()
        } catch (e: Exception) {
            Timber.e(e)
        }
        // Unbinds only if initStep created the connection.
        if (this::connection.isInitialized) {
            BaseActivity.getContext()?.unbindService(connection)
        }

    }

    /**
     * Drops the observers added by the coin, red-package and task setup, then cancels and clears
     * every float animator so that a new view starts with an empty list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.tag(TAG).d("===============onHidden()")
        viewModel.getTaskList().removeObservers(this)
        viewModel.getExchangeStepResult().removeObservers(this)
        viewModel.getCanExchangeCoin().removeObservers(this)
        viewModel.getCoinList().removeObservers(this)
        viewModel.getAddCoinResult().removeObservers(this)
        viewModel.getFloatRedPackage().removeObservers(this)
        viewModel.getAddFloatRedPackageResult().removeObservers(this)
        switchOrCancelFloatViewAnimation(false, true)
        if (this::svSkinnable.isInitialized) {
            val skin = ZMSkinManager.getInstance()
            skin.unregister(svSkinnable)
        }
    }

    /**
     * Does nothing for a null or empty URL or when no views are given. Otherwise the one loaded
     * drawable becomes the background of every view given.
     */
    private fun loadCoinImage(imgUrl: String?, vararg views: View) {
        if (imgUrl.isNullOrEmpty() || views.isEmpty()) return

        val simpleTarget = object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                for (view in views) {
                    ViewCompat.setBackground(view, resource)
                }
            }
        }

        // walk_floatcoin is shown when loading fails and when the model is null.
        val options = RequestOptions()
                .error(R.drawable.walk_floatcoin)
                .fallback(R.drawable.walk_floatcoin)
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(imgUrl).apply(options).into(simpleTarget)
    }

    private fun getFloatRedPackage() {
        viewModel.fetchFloatRedPackage()
    }


    /**
     * Only the task with id 11 is acted on. Status 0 stores NEWCOMER true and shows the newcomer
     * coin on the main thread, status 1 stores false, and any other status leaves the stored flag
     * as it is.
     */
    @SuppressLint("SetTextI18n")
    private fun handleTasks(task: List<TaskEntity>?) {
        task?.let {
            val taskList = it.toList()
            taskList.forEach {
                if (it.id != null && it.id == 11) {
                    if (it.receive_coin_status != null && it.receive_coin_status == 0) {
                        Kue.kue.sp.edit {
                            putBoolean("NEWCOMER", true)
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            showNewcomerCoin(it)
                        }
                    } else if (it.receive_coin_status != null && it.receive_coin_status == 1) {
                        Kue.kue.sp.edit {
                            putBoolean("NEWCOMER", false)
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }

                }
            }
        }
    }

    /**
     * Records which entry point asked and then fetches tasks. The result reaches handleTasks
     * through the getTaskList observer.
     */
    private fun checkReceivedGold(newComerEntrance: Boolean) {
        this.newComerEntrance = newComerEntrance
        viewModel.fetchTasks()

    }


    /**
     * Runs on the default dispatcher and refreshes tasks only when Constants.UID is non-zero.
     */
    fun pushRGCS() {
        GlobalScope.launch {
            if (Constants.UID != 0)
                checkReceivedGold(newComerEntrance = false)
        }
    }

    /**
     * Queues the shared exchange dialog in the "main" pool at priority 3, as a non-cancelable
     * dialog. type defaults to 0, and red-package rewards pass 4.
     */
    private fun showDialog(coin: Int, type: Int = 0) {
        activity?.supportFragmentManager?.let {

            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            exchangeDialog.setDismissListener(dismissListener)
            exchangeDialog.setType(type)
            exchangeDialog.setCoin(coin)
            exchangeDialog.isCancelable=false

            // The outer let only checks that an activity exists. The pool itself is given this
            // fragment's fragmentManager.
            fragmentManager?.let {
                DialogPoolManager.create("main")
                        .put(DialogPool
                                .PriorityDialog(exchangeDialog, "exchange", it, 3))
            }

        }
    }

    /**
     * Given to every exchange dialog. Its dismiss callback does nothing.
     */
    private var dismissListener = object : OnDismissListener {
        override fun dismiss(type: Int) {
        }
    }

    /**
     * Queues the same dialog at priority 1 as a doubling offer. Leaving sets status 0 and reports,
     * and no report is sent for position 2.
     */
    private fun showDoubleDialog(position: Int, num: Int) {
        activity?.supportFragmentManager?.let {

            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            exchangeDialog.setDismissListener(dismissListener)
            exchangeDialog.setCoin(num)
            exchangeDialog.isCancelable=false
            exchangeDialog.setTitle("金币翻倍")
            exchangeDialog.setOnLeave {
                exchangeDialog.setStatus(0)
                when (position) {
                    0 -> {
                        bubbleReport("dd_qipaols_pop_double_click")
                        BigDataReportHelp.reportBubbleEvent("ls_p_c")
                    }
                    1 -> {
                        bubbleReport("dd_qipaors_pop_double_click")
                        BigDataReportHelp.reportBubbleEvent("rs_p_c")
                    }
                    3 -> {
                        bubbleReport("dd_qipaorx_pop_double_click")
                        BigDataReportHelp.reportBubbleEvent("rx_p_c")
                    }
                }
            }
            // Accepting dismisses the dialog and asks for the doubled amount with a third argument
            // of 1. The new result returns through getAddCoinResult.
            exchangeDialog.setOnDouble {
                if (exchangeDialog.isAdded) exchangeDialog.dismissAllowingStateLoss()
                viewModel.addCoin(position, num, 1)
            }

            fragmentManager?.let {
                DialogPoolManager.create("main")
                        .put(DialogPool
                                .PriorityDialog(exchangeDialog, "exchange", it, 1))
            }

        }
    }

    private fun updateWalkCoinButton(num: Int) {
    }


    /**
     * Saves the sum together with the time, which is what lets initStep restore it later the same
     * day. It then refreshes the widget and the walking tip and records the step.
     */
    fun updateStepCount() {
        LogUtils.tag("AboutStep").i("步数刷新时间间隔" + (System.currentTimeMillis() - mLastClickTime))
        mLastClickTime = System.currentTimeMillis()
        Kue.kue.sp.edit {
            putLong("StepSum", mStepSum)
            putLong("StepSaveTime", System.currentTimeMillis())
        }
        WidgetProvider.updateWidget(Kue.kue.context)
        updateWalkNumberTip()
        setData(10000, mStepSum.toFloat())
        viewModel.recordStep(mOrigin, mStepSum)

    }


    /**
     * Ten steps earn one unit, minus the units already received. For example, 1234 steps with 100
     * received gives 123-100 = 23, and with 130 received gives -7, which is passed as 0.
     */
    private fun updateWalkNumberTip() {
        val canCoinEntity = viewModel.getCanExchangeCoin().value
        // Nothing happens until the exchangeable-coin value has arrived.
        canCoinEntity?.let {
            val walkCanExchangeCount = floor(mStepSum / 10.0).toInt() - it.received
            updateWalkCoinButton(
                    if (walkCanExchangeCount > 0) walkCanExchangeCount else 0
            )
        }
    }

    private fun onStepServiceNotify(currentStep: Long) {
        LogUtils.tag("PowerTest").i("onStepServiceNotify 前台更新 currentStep =$currentStep mOrigin=$mOrigin")
        // A changed raw count becomes the new total: with mInitStep 500 and a service count of
        // 320, mStepSum is 820. The "StepChange" flag is set and mOrigin is updated before
        // updateStepCount runs.
        if (mOrigin != currentStep) {
            mStepSum = mInitStep + currentStep
            Kue.kue.sp.edit {
                putLong("StepSum", mStepSum)
            }
            Kue.kue.sp.edit {
                putBoolean("StepChange", true)
            }
            mOrigin = currentStep
            LogUtils.tag("PowerTest").d("service mStepSum from handler = $mStepSum")
            updateStepCount()
        } else {
            // An unchanged count records the step again only once "StepChange" has been set. This
            // method never resets that flag.
            if (Kue.kue.sp.getBoolean("StepChange", false))
                viewModel.recordStep(mOrigin, mStepSum)
        }
    }

    /**
     * Runs on the main thread and applies the count that the timer thread last stored.
     */
    inner class RefreshStepRunnable : Runnable {
        override fun run() {
            onStepServiceNotify(lastStepCount)
        }
    }

    /**
     * Notifications count as enabled only when the helper, the app-level switch (N+) and the
     * "stepChannelId" channel (O+) all allow them. getNotificationChannel returns null if that
     * channel was never created, which counts as allowed.
     */
    fun checkNotificationShow(): Boolean {
        // Without an attached activity, notifications count as disabled.
        val context = activity
        if (context != null) {
            val enable = NotificationUtils.isNotifyEnabled(context)
            val notify: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (enable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val on = notify.areNotificationsEnabled()
                    if (!on) {
                        return false
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel: NotificationChannel? = notify.getNotificationChannel("stepChannelId")
                        if (channel?.importance == NotificationManager.IMPORTANCE_NONE) {
                            return false
                        }

                    }


                }
            }

            return enable
        }
        return false
    }

    /**
     * 处理动画状态
     */
    private fun switchAllAnimationState(isNeedResume: Boolean) {
        // Does nothing until onHidden or onPause has cleared isFirstRunning. After that it needs
        // the view to exist.
        if (isFirstRunning) {
            return
        }
        switchOrCancelFloatViewAnimation(isNeedResume, false)
        ViewAnimationUtils.switchState(isNeedResume, view!!.findViewById<MyRecyclerView>(R.id.rv_activity)!!)
        if (isNeedResume) {
            // The pager's auto-scroll follows the same resume or pause state as the animations.
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.startAutoScroll()
        } else {
            view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!.stopAutoScroll()
        }
        ViewAnimationUtils.switchState(isNeedResume, view!!.findViewById<MyViewPager>(R.id.activity_viewpager)!!)
    }

    /**
     * 停止或者恢复悬浮球动画,如果是取消则删除动画队列
     */
    private fun switchOrCancelFloatViewAnimation(isNeedResume: Boolean, isCleanAnimatorList: Boolean) {
        // Cancelling stops every stored animator and empties the list. Pausing or resuming keeps
        // them stored for the next switch.
        if (btnAnimatorList.size > 0) {
            for (animator in btnAnimatorList) {
                if (isCleanAnimatorList) {
                    animator.cancel()
                } else {
                    if (isNeedResume) {
                        animator.resume()
                    } else {
                        animator.pause()
                    }
                }
            }
            if (isCleanAnimatorList) {
                btnAnimatorList.clear()
            }
        }
    }

    /**
     * Refills and shows the reused dialog. Any Throwable while showing it is swallowed, so a
     * failed show passes silently.
     */
    private fun showShoesAddition(shoesReward: ShoesRewardEntity) {
        try {
            if (shoesAdditionDialog.isAdded) {
                shoesAdditionDialog.dismissAllowingStateLoss()
            }

            shoesAdditionDialog.setAmount(shoesReward.amount)
            shoesAdditionDialog.setLevel(shoesReward.level)
            shoesAdditionDialog.setImgUrl(shoesReward.img)
            fragmentManager?.let {
                shoesAdditionDialog.show(it, "shoesAddition")
            }

        } catch (t: Throwable) {
        }

    }

    companion object {
        /**
         * Tag for the lifecycle log lines in this fragment.
         */
        const val TAG = "WalkFragment"
    }

}
