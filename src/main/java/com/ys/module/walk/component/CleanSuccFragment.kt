/*
 * Shows a result page after a cleaning action. It reads a title and content text from the
 * arguments into the views and runs a short countdown that hides the back button. Outside review
 * mode it counts today's visits per title in shared preferences and parses a strategy list stored
 * under that title. It then walks the list by mCurrentAdPosition: each entry may observe LiveData
 * for a slot and show the result in the root layout. No-ad, time-out, close, missing-data and
 * return-to-page events each advance the index and call loadStrategy again.
 */
package com.ys.module.walk.component

import ad.AdManager
import ad.AdManager2
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.ys.module.walk.R
import com.ys.module.walk.data.AdStrategyEntity
import com.ys.module.walk.data.Strategy
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import configs.Constants
import configs.getAdStrategySp
import configs.getSp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * 功能描述 清理完成的fragment
 */
@Route(path = "/module_walk/clean_succ")
class CleanSuccFragment : BaseFragment() {
    /**
     * Index into entityList of the entry being handled; every advance is an increment followed by
     * loadStrategy.
     */
    private var mCurrentAdPosition = 0
    /**
     * When true, loadStrategy reaching the end of a non-empty list calls finishPage(); it is set
     * false when advancing after a failed load.
     */
    private var isToFinish = false
    /**
     * category_id of the last entry loadStrategy read; onVisible uses it to decide whether coming
     * back to the page moves on.
     */
    private var type = 0

    private var lightAnimator: ObjectAnimator? = null
    private var sceneType = 0
    private var titleStr: String = ""
    private var contentTextStr: String = ""

    private var startTime = 0L
    /**
     * Makes the first onVisible a no-op, so the page's own first appearance doesn't advance the
     * strategy.
     */
    private var isVisibleFirst = true

    private var timer: CountDownTimer? = null

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        startTime = System.currentTimeMillis()
        sceneType = arguments?.getInt("type") ?: 0
        // Shared scene marker; onDestroy resets it to -1.
        Constants.mCurrentSceneType = sceneType
        titleStr = arguments?.getString("title", "手机加速") ?: "手机加速"
        contentTextStr = arguments?.getString("contentText", "当前WiFi网络环境无风险") ?: "当前WiFi网络环境无风险"

        requireView().findViewById<TextView>(R.id.title)!!.apply {
            text = titleStr
        }

        requireView().findViewById<TextView>(R.id.succ_content)!!.apply {
            text = contentTextStr
        }

        requireView().findViewById<ImageView>(R.id.iv_back)!!.apply {
            setOnClickListener {
                finishPage(true)
            }
        }

        // 3秒倒计时，倒计时期间隐藏返回按钮
        timer = object : CountDownTimer(2999, 1000) {
            // Restores the back button and hides the countdown; onBackPressed checks the
            // countdown's visibility to decide whether leaving is allowed.
            override fun onFinish() {
                requireView().findViewById<ImageView>(R.id.iv_back)?.isVisible = true
                requireView().findViewById<TextView>(R.id.tv_countDown)?.isGone = true
            }

            // 2999 ms with 1000 ms ticks: about 2999 left shows 2999/1000+1 = 3, then 2, then 1,
            // so the number never reads 0.
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_countDown)?.isVisible = true
                requireView().findViewById<ImageView>(R.id.iv_back)?.isGone = true
                requireView().findViewById<TextView>(R.id.tv_countDown)?.text =
                    ((millisUntilFinished / 1000) + 1).toInt().toString()
            }
        }

        // Review state skips the visit counting and strategy loading and only runs the countdown.
        if (!Constants.DYNAMIC_REVIEW_STATE) {
            val isFirst = isTodayFirst(titleStr)
            val count: Int
            if (isFirst) {
                getSp(Kue.kue).edit {
                    putString(titleStr, SimpleDateFormat("yyyy-MM-dd").format(Date()))
                }
                // First visit today stores today's date under the title and starts the count at 2.
                // Later visits add 1 to the stored count (default 1), so the second visit that day
                // stores 3.
                count = 2
            } else {
                count = getSp(Kue.kue).getInt(titleStr + "1", 1) + 1
            }
            getSp(Kue.kue).edit { putInt(titleStr + "1", count) }

            // An empty value means no strategy for this title, so only the countdown runs.
            val json = getAdStrategySp(Kue.kue).getString(titleStr, "") ?: ""
            if (json.isNotEmpty()) {
                try {
                    entityList = gson.fromJson(json, AdStrategyEntity::class.java).strategy
                    isToFinish = false
                    // DELAY_TIME is 0, so this runs in a later main-loop message, after
                    // onFragmentFirstVisible returns.
                    handler.postDelayed({
                        timer?.start()
                        loadStrategy(mCurrentAdPosition)
                    }, DELAY_TIME)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                timer?.start()
            }
        } else {
            timer?.start()
        }
    }

    override fun onVisible() {
        super.onVisible()
        if (Constants.DYNAMIC_REVIEW_STATE || isVisibleFirst) {
            isVisibleFirst = false
            return
        }
        when (type) {
            // loadStrategy loads nothing for these categories, so returning to the page counts as
            // that entry being done and moves on.
            1, 4, 5 -> {
                isToFinish = true
                mCurrentAdPosition++
                loadStrategy(mCurrentAdPosition)
            }

            else -> {
            }
        }
        isVisibleFirst = false
    }


    /**
     * A missing or empty stored date never equals today's yyyy-MM-dd string, so that case counts
     * as the first visit.
     */
    private fun isTodayFirst(spName: String): Boolean {
        val todayTime: String = getSp(Kue.kue).getString(spName, "") ?: ""
        return todayTime != SimpleDateFormat("yyyy-MM-dd").format(Date())
    }


    /**
     * Navigates back only when isBack is true; calls with the default argument leave the page
     * open.
     */
    private fun finishPage(isBack: Boolean = false) {
        if (isBack) {
            router.back()
        }
    }

    /**
     * Pairs with onPageStart in onResume so the page's analytics session is closed.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(CleanSuccFragment::class.java.simpleName);
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(CleanSuccFragment::class.java.simpleName)
    }

    companion object {
        const val TAG = "CleanSuccFragment"
        const val DELAY_TIME = 0L
        /**
         * Compared in onActivityResult; a match advances to the next entry with isToFinish set.
         */
        var SPLASH_REQUEST_CODE = 12305
            private set
    }

    /**
     * Null makes loadStrategy return at once. onDestroy swaps in an empty list, so callbacks that
     * arrive later stop at the end check.
     */
    private var entityList: List<Strategy>? = ArrayList()
    private var isRequestComplete = false
    private fun loadStrategy(position: Int, isBack: Boolean = false) {
        val list = entityList ?: run {
            if (isBack) {
                finishPage()
            }
            return
        }

        LogUtils.tag("CleanSuccFragment").d(" loadStrategy  size:" + list.size + "    position:  " + position + " ")

        // Past the end, an empty list returns silently; otherwise the page finishes only if
        // isToFinish is set.
        if (position >= list.size) {
            if (list.isEmpty()) {
                return
            }
            if (isToFinish) {
                finishPage()
            }
            return
        }
        router.mLastClickTime = 0
        val strategy = list[position]
        val rate = strategy.rate
        val videorate = strategy.videorate
        val sspName = strategy.position
        // random is 0..99 and the entry is skipped when random > rate. For rate 30, values 0..30
        // proceed (31 of 100); rate 100 always proceeds. A skip sets isToFinish and does not
        // advance.
        val random = (Math.random() * 100).toInt()
        type = strategy.category_id

        if (sspName.isEmpty() || random > rate) {
            isToFinish = true
            return
        }

        // Category 6 also passes videorate to loadAd. Unknown categories call finishPage() without
        // isBack.
        when (strategy.category_id) {
            1, 4, 5 -> {
            }

            2 -> {
                loadAd(sspName, isBack)
            }

            3 -> {
                loadAd(sspName, isBack)
            }

            6 -> {
                loadAd(sspName, isBack, videorate)
            }

            else -> {
                finishPage()
            }
        }
    }

    private fun loadAd(sspName: String, isBack: Boolean, videoRate: Int = 0) {
        LogUtils.tag("CleanSuccFragment").d("loadAd   sspName:" + sspName)
        // A black config stops the chain here without advancing.
        if (AdConfigManager.hasBlackConfig()) {
            return
        }
        // A slot without valid scripts is skipped at once and the next entry is tried in the same
        // call.
        if (!AdConfigManager.hasValidScripts(sspName)) {
            LogUtils.tag("CleanSuccFragment").d("loadAd   duv 达到 " + sspName)
            isToFinish = false
            mCurrentAdPosition++
            loadStrategy(mCurrentAdPosition)
            return
        }

        try {
            val data = AdManager2.AdLiveDataProvider.getAdInfo(sspName)
            // Both flags are captured by the display callbacks below. Close advances only if the
            // ad was shown and did not time out. Time-out advances only if nothing was shown, so
            // one display never advances twice.
            var isTimeOut = false
            var isShow = false
            val observer = object : Observer<AdInfo> {
                override fun onChanged(adInfo: AdInfo?) {
                    if (adInfo != null && adInfo.success) {
                        LogUtils.tag("CleanSuccFragment").d("loadAd   onChanged   " + (requireView().findViewById<ConstraintLayout>(R.id.root_layout) != null))

                        // Removes itself after the first successful value; the fragment's
                        // lifecycle removes it when the page is destroyed first.
                        data?.removeObserver(this)
                        val display = requireView().findViewById<ConstraintLayout>(R.id.root_layout)?.let {
                            AdManager.displayFactory.create(
                                adInfo, it
                            )
                        }
                        // No root layout to display into, so move on to the next entry.
                        if (display == null) {
                            isToFinish = false
                            mCurrentAdPosition++
                            loadStrategy(mCurrentAdPosition)
                        }

                        display?.onShow {
                            isShow = true
                        }

                        display?.onNoAd {
                            LogUtils.tag("CleanSuccFragment").d("loadAd   NoAd 达到 $sspName")
                            isToFinish = false
                            mCurrentAdPosition++
                            loadStrategy(mCurrentAdPosition)
                        }

                        display?.onClose {
                            LogUtils.tag("CleanSuccFragment").d("loadAd   AdClose  $sspName")
                            isToFinish = true
                            if (!isTimeOut && isShow) {
                                mCurrentAdPosition++
                                loadStrategy(mCurrentAdPosition)
                            }
                        }

                        display?.onTimeOut {
                            isTimeOut = true
                            LogUtils.tag("CleanSuccFragment").d("loadAd   onTimeOut  $sspName")
                            if (isTimeOut && !isShow) {
                                // Posted so the next load runs in a later main-loop message rather
                                // than inside the display's callback.
                                handler.post {
                                    isToFinish = false
                                    mCurrentAdPosition++
                                    loadStrategy(mCurrentAdPosition)
                                }

                            }
                        }
                    }
                }
            }

            if (data != null) {
                // The fragment is the lifecycle owner, so the observer is dropped when the
                // fragment's lifecycle is destroyed.
                data.observe(this, observer)
            } else {
                LogUtils.tag("CleanSuccFragment").d("loadAd   sspName == null  $sspName")
                isToFinish = false
                mCurrentAdPosition++
                loadStrategy(mCurrentAdPosition)
            }

        } catch (e: Exception) {
            // An exception here stops the chain: nothing advances mCurrentAdPosition afterwards.
            LogUtils.tag("CleanSuccFragment").d("loadAd   exception  $sspName   $e")
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The empty listener consumes taps on the page root so they don't fall through to views
        // behind the fragment.
        view.setOnClickListener {}
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clean_succ, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        lightAnimator?.cancel()
        // Clears the strategy so late ad callbacks reaching loadStrategy find an empty list and
        // return.
        entityList = ArrayList()
        Constants.mCurrentSceneType = -1
    }

    override fun onBackPressed(): Boolean {
        val countdown = requireView().findViewById<TextView>(R.id.tv_countDown)
        // While the countdown shows, back only shows a toast; the event is always reported as
        // handled.
        if (countdown?.isVisible != null && countdown.isVisible) {
            toast("请稍后")
        } else {
            finishPage(true)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SPLASH_REQUEST_CODE) {
            isToFinish = true
            mCurrentAdPosition++
            loadStrategy(mCurrentAdPosition)
        }
    }

    /**
     * Review state calls finishPage() right away. Otherwise it needs isRequestComplete and a
     * non-empty list, then resumes the current entry with isBack set.
     */
    private fun backToLoadAd() {
        if (Constants.DYNAMIC_REVIEW_STATE) {
            finishPage()
            return
        }

        if (!isRequestComplete) {
            return
        }

        val list = entityList

        if (list == null || list.isEmpty()) {
            finishPage()
            return
        }
        loadStrategy(mCurrentAdPosition, true)
    }

    val gson = Gson()

    private val handler = Handler()
}
