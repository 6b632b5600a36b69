/*
 * Runs a two-step battery-saving screen. After the first visibility, the charging animation and
 * power status are shown, and up to eight installed apps fill a four-column grid. The step-one
 * layout is hidden and step two is shown. Tapping tv_fix starts a Handler loop that removes the
 * last app every 500 ms and, once the list is empty, pushes the success page. appList and mAdapter
 * are kept in step by that loop, and onDestroy drops any pending messages so the loop stops.
 */
package com.ys.module.walk.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.ys.module.walk.adapter.AppListAdapter
import com.ys.module.walk.adapter.GridItemDecoration
import com.zm.common.BaseFragment
import com.zm.common.util.AppInstallHelper
import com.zm.common.util.LogUtils

import configs.Constants

@Route(path = "/module_walk/save_battery_page")
class SaveBatteryPage : BaseFragment() {
    private val TAG = "SaveBatteryPage"
    private var appList: MutableList<String> = mutableListOf()
    private var mAdapter: AppListAdapter? = null
    /**
     * Created with no Looper, so it posts to the thread that builds the fragment. Message 0 first
     * clears every pending message, so only one removal chain ever runs. With 8 apps, the removals
     * land at 500, 1000 … 4000 ms after the tap, and the success page is pushed on the eighth.
     * With an empty list, the page is pushed after the first 500 ms.
     */
    private var mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    this.removeCallbacksAndMessages(null)
                    if (appList.isNotEmpty()) {
                        // Both calls use the index computed from the size before removal.
                        // Shrinking appList first would shift the adapter index by one.
                        mAdapter?.remove(appList.size - 1)
                        appList.removeAt(appList.size - 1)
                    }
                    LogUtils.tag(TAG).d("======applistSize==" + appList.size)
                    if (appList.size == 0) {
                        router.push("/module_walk/save_battery_success_page")
                    } else {
                        sendEmptyMessageDelayed(0, 500)
                    }
                }
                else -> {
                    LogUtils.tag(TAG).d("====")
                }
            }


        }
    }


    /**
     * Must run after initView, since mAdapter is created there; before it, replaceData would be
     * skipped and the grid would stay empty. The installed list is capped at its first 8 entries
     * and copied into appList.
     */
    private fun initData() {
        LogUtils.tag(TAG).d("=================query app list  start ==" + System.currentTimeMillis())
        val resultList = AppInstallHelper.getInstallAppList(context)
        LogUtils.tag(TAG).d("=================query app list  end ==" + System.currentTimeMillis())
        val list =
            if (resultList.isNotEmpty() && resultList.size > 8) resultList.subList(0, 8) else resultList

        appList.clear()
        appList.addAll(list)

        view!!.findViewById<ConstraintLayout>(R.id.cl_step_one)!!.visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.cl_step_two)!!.visibility = View.VISIBLE
        mAdapter?.replaceData(appList)
    }

    private fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener {
            router.back()
        }
        view!!.findViewById<TextView>(R.id.tv_fix)!!.setOnClickListener {
            mHandler.removeCallbacksAndMessages(null)
            // Any earlier chain is cancelled before a fresh one is scheduled 500 ms out. The
            // button and warning are then hidden so the loop is not restarted mid-run.
            mHandler.sendEmptyMessageDelayed(0, 500)
            view!!.findViewById<TextView>(R.id.tv_fix)!!.visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_warn)!!.visibility = View.INVISIBLE
        }
    }

    private fun initView() {
        // The animation plays with an infinite repeat count, so it runs until the view goes away.
        view!!.findViewById<LottieAnimationView>(R.id.animation_view)!!.setAnimation("charge_animation.zip")
        view!!.findViewById<LottieAnimationView>(R.id.animation_view)!!.repeatCount = LottieDrawable.INFINITE
        view!!.findViewById<LottieAnimationView>(R.id.animation_view)!!.playAnimation()
        view!!.findViewById<TextView>(R.id.tv_cur_power)!!.text =
            String.format(getString(R.string.text_cur_power), Constants.CUR_POWER.toString()) + "%"
        view!!.findViewById<TextView>(R.id.tv_charge_status)!!.text = String.format(
            getString(R.string.text_cur_charge_status),
            if (Constants.CHARGE_CONNECTED) "充电中" else "未充电"
        )

        // Runs only if rv_app exists. The adapter is created once and reused, but each call adds
        // another GridItemDecoration, so this path is taken only from the first visibility.
        view!!.findViewById<RecyclerView>(R.id.rv_app)?.let {
            it.layoutManager = GridLayoutManager(it.context, 4)
            if (mAdapter == null) {
                mAdapter = AppListAdapter()
            }
            it.addItemDecoration(GridItemDecoration(10F))
            it.adapter = mAdapter
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_save_battery, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes queued messages so a pending step cannot push the success page after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onFragmentFirstVisible() {
        initView()
        initData()
        initListener()
    }
}
