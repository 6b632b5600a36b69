/*
 * Runs a timed, two-phase Wi-Fi safety check screen that is driven mostly by countdown timers.
 * When the page first becomes visible it either leaves at once for the result page (no Wi-Fi) or
 * fills a six-row checklist and starts a NetSpeedTimer, whose messages reach mHandler and update
 * currentSpeed. The first timer walks the checklist and raises progress toward 50; its onFinish
 * starts phase two in setWifiTwo, whose timer takes progress to 100, stores a timestamp and opens
 * the result page. Meanwhile each frame of the second Lottie animation goes to cancelAnimation,
 * which stops it earlier the higher currentSpeed is.
 */
package com.ys.module.walk.component

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.ys.module.walk.adapter.AccountOrPayAdapter
import com.ys.module.walk.data.SecurityAccountOrPay
import com.ys.module.walk.utils.NetSpeedListener
import com.ys.module.walk.utils.NetSpeedTimer
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.LogUtils

import configs.getSp

import utils.AppFlags

/**
 * @Desc wifi安全
 */
@Route(path = "/module_walk/wifi_safety")
class FragmentWifiSafety : BaseFragment() {

    /**
     * Phase one lasts COUNT_TIME_FOUR and advances one checklist row per SINGE_TIME tick; phase
     * two lasts COUNT_TIME_FIVE with one-second ticks.
     */
    companion object {
        const val COUNT_TIME_FIVE = 5000L
        const val COUNT_TIME_FOUR = 4000L
        const val SINGE_TIME = 650L
    }

    /**
     * Created only once Wi-Fi is found connected; the first timer's onTick and onFinish index its
     * data directly.
     */
    private lateinit var mWifiAdapter: AccountOrPayAdapter

    /**
     * Checked with isInitialized in onDestroy because the no-Wi-Fi path assigns neither, and
     * mTimerTwo is assigned only when mTimerOne finishes.
     */
    private lateinit var mTimerOne: CountDownTimer
    private lateinit var mTimerTwo: CountDownTimer

    private var mNetSpeedTimer: NetSpeedTimer? = null

    /**
     * Latest speed string from mHandler, parsed as an integer by cancelAnimation; until the first
     * reading arrives, "0" selects the branch that never cancels.
     */
    private var currentSpeed : String = "0"

    /**
     * Stays true until the second Lottie animation reports a fraction of exactly 1.0, so no
     * speed-based cancel happens during its first pass.
     */
    private var isFirst = true

    /**
     * Six checklist rows; scanState 1 marks the row being scanned and the first row starts that
     * way, while a finished row gets scanState 0 and its icon shown.
     */
    private val mNetList = listOf(
        SecurityAccountOrPay("检测wifi网络是否存在风险", scanState = 1),
        SecurityAccountOrPay("检测wifi网络是否被监听"),
        SecurityAccountOrPay("检测wifi网络当前连接设备数"),
        SecurityAccountOrPay("检测wifi网络传输能力"),
        SecurityAccountOrPay("最大网速检测"),
        SecurityAccountOrPay("网络延时检测"),
    )

    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment;
     * NetSpeedTimer posts its speed messages here.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 网速更新消息
            if (msg.what  == NetSpeedTimer.NET_SPEED_TIMER_DEFAULT) {
                // Messages of this type carry the speed as a String in obj; it is stored for
                // cancelAnimation before the label is updated.
                val netSpeed = msg.obj as String
                LogUtils.i("current net speed  = $netSpeed")
                currentSpeed = netSpeed

                // A message still queued when the view is destroyed is dropped.
                view?.findViewById<AppCompatTextView?>(R.id.tv_speed_number)?.let {
                    it.text = netSpeed
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wifi_safety, container, false)
    }

    /**
     * Cancelling here keeps the timer callbacks, which call requireView, from firing after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        if (this::mTimerOne.isInitialized) mTimerOne.cancel()
        if (this::mTimerTwo.isInitialized) mTimerTwo.cancel()
        mNetSpeedTimer?.stop()
        super.onDestroy()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Back navigation is wired before the Wi-Fi check, so it works on every path.
        requireView().findViewById<Toolbar>(R.id.top_toolbar)!!.let {
            it.setNavigationOnClickListener {
                router.back()
            }
        }

        // Without Wi-Fi the page leaves for the result page before any adapter, timer or speed
        // measurement is set up.
        if (!AppFlags.isWifiConnected()) {
            jumpSuccPage()
            return
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_wifi_desc)!!.let {
            it.text = "正在检测网络安全性能"
        }

        requireView().findViewById<RecyclerView>(R.id.rv_wifi_safety)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            mWifiAdapter = AccountOrPayAdapter()
            mWifiAdapter.addData(mNetList)
            it.adapter = mWifiAdapter
        }

        // 开启网速检测
        try {
            // Samples speed every 1000 ms after a 2000 ms delay; a failure to create or start it
            // is only logged, leaving currentSpeed at "0" for the rest of the screen.
            mNetSpeedTimer = NetSpeedTimer(activity, NetSpeedListener(), mHandler)
                .setPeriod(1000)
                .setDelay(2000)
            mNetSpeedTimer?.start()
        } catch (e: Exception) {
            LogUtils.i("mNetSpeedTimer =========  error")
        }

        mTimerOne = object : CountDownTimer(COUNT_TIME_FOUR, SINGE_TIME) {
            override fun onFinish() {
                // 达到4秒的步长
                val index = mWifiAdapter.data.size - 1
                mWifiAdapter.data[index].scanState = 0
                mWifiAdapter.data[index].isIconShow = true
                mWifiAdapter.notifyItemChanged(index)
                // 50%
                setTwoLottieShow(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Calling the new method in SDK 24
                    requireView().findViewById<ProgressBar?>(R.id.progress_view)?.setProgress(50, true)
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progress_view)!!.progress = 50
                }
                setWifiTwo()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time divided by the tick length picks the row to finish: at about 1300
                // ms elapsed, millisUntilFinished is near 2700, (4000 - 2700) / 650 = 2, so row 2
                // is marked done, row 3 starts scanning and progress becomes 20.
                val time =
                    ((COUNT_TIME_FOUR - millisUntilFinished) / SINGE_TIME).toInt()
                // On the late ticks time + 1 passes the last of the six rows; the exception is
                // caught and logged so the timer keeps running to onFinish.
                try {
                    mWifiAdapter.data[time].scanState = 0
                    mWifiAdapter.data[time + 1].scanState = 1
                    mWifiAdapter.data[time].isIconShow = true
                    mWifiAdapter.notifyItemRangeChanged(time, 2)
                    requireView().findViewById<RecyclerView?>(R.id.rv_wifi_safety)?.let {
                        it.scrollToPosition(time)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Calling the new method in SDK 24
                        requireView().findViewById<ProgressBar?>(R.id.progress_view)?.setProgress(time * 10, true)
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.progress_view)!!.progress = time * 10
                    }
                } catch (e: Exception) {
                    LogUtils.i("Exception = ${e.message}")
                }
            }
        }.start()
    }

    /**
     * 结束动画
     */
    private fun cancelAnimation(animation: ValueAnimator) {
        // Called for every frame of the second Lottie animation through the listener added in
        // setWifiTwo.
        val animatedFraction = animation.animatedFraction
        if (!isFirst) {
            // Higher speeds pick lower fraction bands, so the animation stops sooner: with
            // currentSpeed "30" the 21..50 branch cancels on a frame whose fraction lies between
            // 0.65 and 0.74, speed 0 never cancels, and anything above 500 or below 0 cancels on
            // the next frame. A frame has to land inside the band; if frames skip past it, that
            // pass is not cancelled.
            when (currentSpeed.toInt()) {
                0 -> {

                }
                1 -> {
                    if (animatedFraction >= 0.98 && animatedFraction <= 0.99) {
                        animation.cancel()
                    }
                }
                2 -> {
                    if (animatedFraction >= 0.96 && animatedFraction <= 0.98) {
                        animation.cancel()
                    }
                }
                3 -> {
                    if (animatedFraction >= 0.91 && animatedFraction <= 0.96) {
                        animation.cancel()
                    }
                }
                in 4..10 -> {
                    if (animatedFraction >= 0.85 && animatedFraction <= 0.90) {
                        animation.cancel()
                    }
                }
                in 11..20 -> {
                    if (animatedFraction >= 0.75 && animatedFraction <= 0.84) {
                        animation.cancel()
                    }
                }
                in 21..50 -> {
                    if (animatedFraction >= 0.65 && animatedFraction <= 0.74) {
                        animation.cancel()
                    }
                }
                in 51..100 -> {
                    if (animatedFraction >= 0.55 && animatedFraction <= 0.64) {
                        animation.cancel()
                    }
                }
                in 101..200 -> {
                    if (animatedFraction >= 0.45 && animatedFraction <= 0.54) {
                        animation.cancel()
                    }
                }
                in 201..500 -> {
                    if (animatedFraction >= 0.25 && animatedFraction <= 0.44) {
                        animation.cancel()
                    }
                }
                else -> {
                    animation.cancel()
                }
            }
        } else {
            // 反复播放两次的时候
            if (animatedFraction == 1.0f) {
                isFirst = false
            }
        }
    }

    /**
     * 跳转到成功页
     */
    private fun jumpSuccPage() {
        // Reached from the no-Wi-Fi path and from phase two finishing while visible; both pass the
        // same fixed type 29 and no-risk text, whatever the scan measured.
        router.back()
        router.mLastClickTime = 0
        val param = mutableMapOf<String, Any>(
            "type" to 29,
            "title" to "安全检测",
            "contentText" to "当前Wifi网络环境无风险"
        )

        router.push("/module_walk/clean_succ", param)
    }

    /**
     * 设置第二次 lottie 动画是否显示
     *
     * @param isShow 是否显示
     */
    private fun setTwoLottieShow(isShow: Boolean) {
        // The first Lottie view and the second animation's layout are toggled in opposite
        // directions, so one replaces the other.
        when {
            isShow -> {
                requireView().findViewById<LottieAnimationView?>(R.id.lottie_wifi_one)?.let {
                    it.isGone = true
                }
                requireView().findViewById<ConstraintLayout?>(R.id.layout_lottie_two)?.let {
                    it.isVisible = true
                }
            }
            !isShow -> {
                requireView().findViewById<LottieAnimationView?>(R.id.lottie_wifi_one)?.let {
                    it.isVisible = true
                }
                requireView().findViewById<ConstraintLayout?>(R.id.layout_lottie_two)?.let {
                    it.isGone = true
                }
            }
        }

    }

    /**
     * 安全性能第二段
     */
    @SuppressLint("RestrictedApi")
    private fun setWifiTwo() {
        requireView().findViewById<AppCompatTextView?>(R.id.tv_wifi_desc)?.let {
            it.text = "正在扫描网络在线设备"
        }
        // A repeat count of 1 plays the animation twice, and isFirst waits through the first of
        // those passes.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi_two)!!
            .setRepeatCount(1)
        // Adds a new listener each time setWifiTwo runs; this listener is the only caller of
        // cancelAnimation.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_wifi_two)!!
            .addAnimatorUpdateListener {
                cancelAnimation(it)
            }
        mTimerTwo = object : CountDownTimer(COUNT_TIME_FIVE, 1000L) {
            override fun onFinish() {
                // If the fragment is not visible when the timer ends, no timestamp is saved and
                // the page does not leave; nothing retries.
                if (isVisible) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Calling the new method in SDK 24
                        requireView().findViewById<ProgressBar?>(R.id.progress_view)?.setProgress(100, true)
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.progress_view)!!.progress = 100
                    }
                    val prefs = Kue.kue.getSp()

                    val ed: SharedPreferences.Editor = prefs.edit()
                    // Written with apply, which commits asynchronously, just before the page
                    // leaves.
                    ed.putLong("time_safe_wifi_safe", System.currentTimeMillis())
                    ed.apply()
                    jumpSuccPage()
                }

            }

            override fun onTick(millisUntilFinished: Long) {
                // The +1 makes the first tick count as step 1, giving progress 60; at about 2000
                // ms elapsed, (5000 - 3000) / 1000 + 1 = 3, so progress is 80 and, since 3 > 2,
                // the top-speed text is shown.
                val time = ((COUNT_TIME_FIVE - millisUntilFinished) / 1000L + 1).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Calling the new method in SDK 24
                    requireView().findViewById<ProgressBar?>(R.id.progress_view)?.setProgress(time * 10 + 50, true)
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progress_view)!!.progress = (time * 10 + 50)
                }
                if (time > 2) {
                    requireView().findViewById<AppCompatTextView?>(R.id.tv_wifi_desc)?.let {
                        it.text = "正在进行最高网速测试"
                    }
                }
            }
        }.start()
    }

}
