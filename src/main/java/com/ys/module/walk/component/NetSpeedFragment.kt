/*
 * A routed fragment that plays a simulated network speed-up and then pushes the
 * "/module_walk/clean_succ" result page with a type, a title and a content text. On first
 * visibility it reads its arguments and checks AppFlags.canSpeedUp. It then either runs the
 * animation or goes straight to the result page with a fixed text. While the animation runs,
 * canBack blocks both the toolbar back and the system back. A Handler posts the delayed hand-off
 * to the result page, and its callbacks are cleared in onDestroyView.
 */
package com.ys.module.walk.component

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.zm.common.BaseFragment
import com.zm.common.Kue
import configs.Constants
import configs.getSp
import utils.AppFlags

@Route(path = "/module_walk/net_speed")
class NetSpeedFragment : BaseFragment() {

    companion object {
        const val TAG = "NetSpeedFragment"
    }

    /**
     * Holds the one-second delayed navigation that is posted when the speed-up finishes.
     */
    private val handler = Handler()
    private val toolbar by lazy { requireView().findViewById<Toolbar>(R.id.toolbar) }
    private val name_toolbar by lazy { requireView().findViewById<TextView>(R.id.name_toolbar) }
    /**
     * These views are looked up lazily through requireView, so they must first be read after
     * onCreateView; bottomAnimView is additionally asserted non-null.
     */
    private val bottomAnimView by lazy { requireView().findViewById<BottomAnimView>(R.id.bottomAnimView)!! }
    private val netSpeedView by lazy { requireView().findViewById<NetSpeedView>(R.id.netSpeedView) }

    //标识当前页面处于可点击还是不可点击状态(加速中不可点击，加速完成后可点击)
    private var canBack = true
    /**
     * Defaults to 8. Only type 8 records the usage count and time in preferences.
     */
    private var type: Int = 8

    //权限处理，当前直接执行授权后的操作
    private fun initPermissions(onGranted: () -> Unit = {}, onDenied: () -> Unit = {}) {
        onGranted()
    }

    private fun initView() {
        toolbar?.setNavigationOnClickListener {
            if (canBack) {
                // Resetting mLastClickTime lets the router accept the next navigation right away,
                // so it is not taken as a repeated click.
                router.mLastClickTime = 0L
                router.back()
            }
        }
        // If the arguments or keys are missing, type falls back to 8 and the title falls back to
        // the default text.
        type = arguments?.getInt("type", 8) ?: 8
        val title = arguments?.getString("title", "网络加速") ?: "网络加速"
        name_toolbar?.text = title
    }

    //开始加速
    private fun startSpeed() {
        canBack = false
        bottomAnimView.visibility = View.VISIBLE
        bottomAnimView.startAnim()
        // Both callbacks hide and stop the bottom animation. speedFinishCall also receives a
        // value, which is forwarded as contentText to the result page.
        netSpeedView!!.startSpeedUp(getStartNetSpeed(),
                getAddedPercent(),
                1000L,
                2500L,
                circleEndCall = {
                    bottomAnimView.visibility = View.GONE
                    bottomAnimView.stopAnim()
                },
                speedFinishCall = {
                    //网络速度加速完成
                    bottomAnimView.visibility = View.GONE
                    bottomAnimView.stopAnim()

                    if (!Constants.DYNAMIC_REVIEW_STATE) {
                        // The toast is skipped while Constants.DYNAMIC_REVIEW_STATE is true.
                        toast("测速中，数据稍后呈现…\n 看段视频放松一下")
                    }
                    handler.postDelayed({
                        // One second after the speed-up ends, back is unlocked, this page is
                        // popped and the click timer is reset before the result page is pushed.
                        canBack = true
                        router.back()
                        router.mLastClickTime = 0L
                        val name = name_toolbar?.text ?: "网络加速"
                        //装载数据并跳转至结果页
                        router.push("/module_walk/clean_succ", mapOf("type" to type,
                                "title" to name,
                                "contentText" to it))
                    }, 1000)
                })
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        if (AppFlags.instance.canSpeedUp()) {
            initPermissions({
                if (type == 8) {
                    // Only for type 8, a count of 1 and the current time are saved before the
                    // animation starts.
                    getSp(Kue.kue).edit {
                        putInt("num_net_speed", 1)
                        putLong("time_net_speed", System.currentTimeMillis())
                    }
                }
                startSpeed()
            }, {
                router.back()
            })
        } else {
            // When a speed-up is not allowed, the page pops itself and pushes the result page with
            // a fixed "already at best" text.
            router.back()
            //点击太频繁跳转后允许再次点击
            router.mLastClickTime = 0L
            val name = name_toolbar?.text ?: "网络加速"
            val contentText = "已加速至最佳状态!"
            router.push("/module_walk/clean_succ", mapOf("type" to type,
                "title" to name,
                "contentText" to contentText))
        }
    }

    override fun onVisible() {
        super.onVisible()
    }

    //加速中拦截返回
    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press, so back is ignored while canBack is false.
        return !canBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_netspeed, container, false)
    }

    /**
     * 获取起始网络速度
     */
    private fun getStartNetSpeed(): Float {
        // The start speed is uniform in [1.8, 2.6); for example, a random value of 0.5 gives 0.4 +
        // 1.8 = 2.2.
        return (Math.random() * 0.8 + 1.8).toFloat()
    }

    /**
     * 获取百分比
     */
    private fun getAddedPercent(): Float {
        // The fraction is uniform in [0.096, 0.128); for example, a random value of 0.5 gives (1.6
        // + 9.6) / 100 = 0.112.
        return ((Math.random() * 3.2 + 9.6) / 100).toFloat()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing pending callbacks stops the delayed navigation from running after the view is
        // gone; the speed animation is also stopped.
        handler.removeCallbacksAndMessages(null)
        netSpeedView?.stopAnim()
    }
}
