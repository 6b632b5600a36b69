/*
 * Dashboard for walking and running data: summary totals of run records, a saved step total, the
 * top three rank entries, a four-page picture pager and a live step increment. onActivityCreated
 * wires navigation buttons and the pager, registers observers on HwRunViewModel's recordList,
 * stepLiveData and rankList, and then loads ranks and saved steps. On first visibility it starts
 * and binds TodayStepService; once connected, stepHandler polls it every three seconds through
 * StepCallback. Each poll passes the growth since the last poll to showSpeed, which shows a
 * derived figure and saves baseStepCount plus that growth. Several visibility callbacks scroll
 * back to the top and reload the records.
 */
package com.zm.sport_zy.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.ys.module.walk.core.ISportStepInterface
import com.ys.module.walk.core.TodayStepService
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.ManyPictureAdapter
import com.zm.sport_zy.modle.HwRunViewModel
import java.text.DecimalFormat

@SuppressLint("SetTextI18n")
class ZyJZFragment : BaseFragment() {

    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java)
    }

    /**
     * Stays null until onServiceConnected; while it is null, polls read nothing but keep
     * rescheduling.
     */
    private var stepService: ISportStepInterface? = null // 计步服务
    /**
     * The service's step total at the previous poll, reset to 0 on each connection.
     */
    private var lastStepCount = 0L // 上次步数
    private var stepDelta = 0L // 步数增量
    /**
     * Last stored step total, kept current by the stepLiveData observer; showSpeed adds new steps
     * to it.
     */
    private var baseStepCount = 0L // 历史步数

    private var currentPage = 0
    /**
     * The plain Handler constructor uses the Looper of the thread that creates the fragment, and
     * every message goes to StepCallback.
     */
    private val stepHandler = Handler(StepCallback())

    /**
     * When false, showSpeed neither updates the display nor saves steps.
     */
    var running = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.hw_jz_fragment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<View>(R.id.hw_jz_btn_rank)!!.setOnClickListener {
            router.showRankFragment().navigation()
        }
        view!!.findViewById<View>(R.id.hw_dd_btn_clock)!!.setOnClickListener {
            router.showClockFragment().navigation()
        }
        val list = listOf(
            resources.getString(R.string.ahw_jz_text0),
            resources.getString(R.string.ahw_jz_text1),
            resources.getString(R.string.ahw_jz_text2),
            resources.getString(R.string.ahw_jz_text3)
        )

        val manyPictureAdapter = ManyPictureAdapter(activity!!, list)
        view!!.findViewById<ViewPager>(R.id.hw_jz_vp)!!.adapter = manyPictureAdapter
        // currentPage starts at 0, so the pager opens on the first of the four pages.
        view!!.findViewById<ViewPager>(R.id.hw_jz_vp)!!.currentItem = currentPage % 4
        view!!.findViewById<View>(R.id.hw_jz_vp_forward)!!.setOnClickListener {
            // Goes to the page before the one shown; ViewPager clamps an out-of-range index, so
            // pressing this on page 0 leaves the pager on page 0.
            currentPage = view!!.findViewById<ViewPager>(R.id.hw_jz_vp)!!.currentItem - 1
            view!!.findViewById<ViewPager>(R.id.hw_jz_vp)!!.currentItem = currentPage
        }
        view!!.findViewById<View>(R.id.hw_jz_vp_next)!!.setOnClickListener {
            currentPage = view!!.findViewById<ViewPager>(R.id.hw_jz_vp)!!.currentItem + 1
            view!!.findViewById<ViewPager>(R.id.hw_jz_vp)!!.currentItem = currentPage
        }
        viewModel.recordList.observe(this, Observer { records ->
            if (records == null) return@Observer
            view!!.findViewById<TextView>(R.id.hw_jz_record_total_count)!!.text = records.size.toString()
            var total = 0.0
            var cost = 0L
            // costTime!! throws NullPointerException for a record without a cost time.
            records.forEach {
                total += it.totalDistance
                cost += it.costTime!!.toLong()
            }
            view!!.findViewById<TextView>(R.id.hw_jz_record_total_distance)!!.text = DecimalFormat("0.00").format(total)
            // The summed cost is passed on as seconds and shown as H:MM:SS.
            view!!.findViewById<TextView>(R.id.hw_jz_record_total_time)!!.text = formatSeconds(cost.toString())
            // An empty list shows "0" rather than the result of 0.0 / 0.
            view!!.findViewById<TextView>(R.id.hw_jz_record_avg_distance)!!.text = if (records.isNotEmpty()) {
                (total / records.size).toString()
            } else {
                "0"
            }
        })

        viewModel.stepLiveData.observe(this, Observer {
            baseStepCount = it
            view!!.findViewById<TextView>(R.id.hw_jz_record_total_steps)!!.text = it.toString()
        })
        // Seeds the base from any value already held before the observer fires, or 0 when there is
        // none.
        baseStepCount = viewModel.stepLiveData.value ?: 0L

        viewModel.rankList.observe(this, Observer { ranks ->
            if (ranks == null) return@Observer
            // The id picks the slot: id 2 goes to slot 0, id 0 to slot 1 and id 1 to slot 2; any
            // other id is ignored.
            ranks.forEachIndexed { _, rankBean ->
                when (rankBean.id) {
                    2L -> {
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_num0)!!.text = rankBean.rank.toString()
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_name0)!!.text = rankBean.nickname
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_name0_rank)!!.text = rankBean.step.toString()
                        Glide.with(activity!!).load(rankBean.headimgurl).into(view!!.findViewById<ImageView>(R.id.hw_jz_rank_head_img0)!!)
                    }
                    0L -> {
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_num1)!!.text = rankBean.rank.toString()
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_name1)!!.text = rankBean.nickname
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_name1_rank)!!.text = rankBean.step.toString()
                        Glide.with(activity!!).load(rankBean.headimgurl).into(view!!.findViewById<ImageView>(R.id.hw_jz_rank_head_img1)!!)
                    }
                    1L -> {
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_num2)!!.text = rankBean.rank.toString()
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_name2)!!.text = rankBean.nickname
                        view!!.findViewById<TextView>(R.id.hw_jz_rank_text_name2_rank)!!.text = rankBean.step.toString()
                        Glide.with(activity!!).load(rankBean.headimgurl).into(view!!.findViewById<ImageView>(R.id.hw_jz_rank_head_img2)!!)
                    }
                }
            }
        })

        // The observers above are registered first, so these results arrive through them.
        viewModel.loadRankList()
        viewModel.loadSavedSteps()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // The service is started so that it runs on its own, then bound with the same intent to
        // get the step interface; from Android O on it has to be started as a foreground service.
        val sIntent = Intent(BaseActivity.activity, TodayStepService::class.java)
        sIntent.action = TelephonyManager.ACTION_RESPOND_VIA_MESSAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.activity.startForegroundService(sIntent);
        } else {
            BaseActivity.activity.startService(sIntent);
        }
        BaseActivity.activity.bindService(sIntent, object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {

            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // With the previous total reset to 0, the first poll after connecting reports the
                // service's whole current total; if it reads 120, showSpeed(120) follows.
                lastStepCount = 0
                stepService = ISportStepInterface.Stub.asInterface(service)
                // The first poll runs at once; StepCallback schedules the later ones.
                stepHandler.sendEmptyMessage(MSG_POLL_STEP)
            }
        }, Context.BIND_AUTO_CREATE);
    }

    override fun onVisible() {
        super.onVisible()
        view!!.findViewById<ScrollView>(R.id.hw_jz_view)!!.smoothScrollTo(0, 0)
        viewModel.loadRecordList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The Elvis return fires only when the view or scroll view is missing, for example before
        // onCreateView, so no reload happens then.
        view?.findViewById<ScrollView>(R.id.hw_jz_view)?.smoothScrollTo(0, 0) ?: return
        viewModel.loadRecordList()
    }

    fun supportNotchScreen(): Boolean {
        return false
    }

    /**
     * Runs both when the fragment is hidden and when it is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view!!.findViewById<ScrollView>(R.id.hw_jz_view)!!.smoothScrollTo(0, 0)
        viewModel.loadRecordList()
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<ScrollView>(R.id.hw_jz_view)!!.smoothScrollTo(0, 0)
        viewModel.loadRecordList()
    }

    /**
     * speed is the step growth since the last poll; 100 steps shows 100 × 0.60 × 1.2 = 72.00.
     */
    private fun showSpeed(speed: Long = 0) {

        if (!running) return
        val tv_speed = view!!.findViewById<TextView>(R.id.running_speed)
        if (tv_speed != null) {
            val speedStr = String.format("%.2f", speed * 0.60 * 1.2)
            tv_speed.text = speedStr
        }

        // Only positive growth is saved; with a base of 5000 and growth of 100, saveStep receives
        // 5100.
        if (speed > 0)
            viewModel.saveStep(baseStepCount + speed)
    }

    inner class StepCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Messages with any other what value are ignored and not rescheduled.
            if (msg.what == MSG_POLL_STEP) {
                if (stepService != null) {
                    var currentTimeSportStep = 0
                    try {
                        // After a RemoteException the reading stays 0; if the last total was 300,
                        // the check below skips it and the last total stays 300.
                        currentTimeSportStep = stepService!!.currentTimeSportStep
                    } catch (e: RemoteException) {
                    }
                    // showSpeed receives the difference from the service's running step total
                    // at the last poll.
                    val totalSteps = currentTimeSportStep.toLong()
                    // If the service total drops below the last total, for example from 500 to 40,
                    // nothing is shown and lastStepCount keeps 500 until the total passes it
                    // again.
                    if (totalSteps >= lastStepCount) {
                        showSpeed(totalSteps - lastStepCount)
                        lastStepCount = totalSteps
                    }
                }
                // Reschedules on every poll message, even without a connection, so the loop runs
                // until onDestroy removes the message.
                stepHandler.sendEmptyMessageDelayed(MSG_POLL_STEP, STEP_POLL_DELAY_MS)
            }
            // Returning false lets the Handler's own handleMessage run as well; this plain Handler
            // does nothing there.
            return false
        }
    }

    fun formatSeconds(seconds: String): String {
        var secondsLong = 0L
        try {
            secondsLong = seconds.toDouble().toLong()
        } catch (ex: Throwable) {
        }
        val hours = secondsLong / 3600
        val minutes = secondsLong % 3600 / 60
        val secondsL = secondsLong % 3600 % 60
        return hours.toString() + ":" + (if (minutes >= 10) minutes.toString() else "0$minutes") + ":" + if (secondsL >= 10) secondsL else "0$secondsL"
    }

    override fun onDestroy() {
        // Removes the pending poll so the polling loop stops calling into this fragment after it
        // is destroyed.
        stepHandler.removeMessages(MSG_POLL_STEP)
        super.onDestroy()
    }

    companion object {
        /**
         * 需要进行检测的消息
         */
        const val MSG_POLL_STEP = 0x00
        /**
         * 延迟3秒后再发送下次检测的信息
         */
        const val STEP_POLL_DELAY_MS = 3000L // 3s

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment ZyJZFragment.
         */
        fun newInstance() =
            ZyJZFragment()
    }
}
