/*
 * Runs a one-shot speed-up screen that counts a cleaned amount up while a Lottie animation plays,
 * then swaps itself for the clean_succ page. On first visibility, arguments are read before the
 * views are labelled. Only type 6 with AppFlags allowing it runs the count-up. Type 6 that is not
 * allowed goes straight to the finish page with the skip text, and any other type just navigates
 * back. The view model drives the counting, and onDestroyView cancels it together with the
 * animation.
 */
package com.ys.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.ys.module.walk.viewmodeule.PhoneAddSpeedViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue

import configs.Constants
import configs.getSp

import utils.AppFlags

@Route(path = "/module_walk/phone_add_speed")
class PhoneAddSpeedFragment : BaseFragment() {

    var mType: Int = -1//一键加速类型
    var title: String = ""
    var cleanValue: Int = 0
    var cleanValueUnit: String = ""
    var cleanValueName: String = ""
    var cleanSucText: String = ""
    var cleanSkipText: String = ""
    private var canBack: Boolean = true
    private val viewModel by lazy { ViewModelProviders.of(this).get(PhoneAddSpeedViewModel::class.java) }

    companion object {
        const val TAG = "PhoneAddSpeedFragment"
    }

    /**
     * Only type 6 records its run, storing a count of 1 and the current epoch milliseconds. The
     * inner apply() is the editor's own commit call, not Kotlin's scope function.
     */
    private fun editExecTime() {
        if (mType == 6) {
            Kue.kue.getSp().edit().apply {
                putInt("num_phone_add_speed", 1)
                putLong("time_phone_add_speed", System.currentTimeMillis())
                apply()
            }
        }
    }

    /**
     * With no arguments every field keeps its declared default, so mType stays -1 and the screen
     * simply navigates back. A bundle without "type" yields 6. For example, cleanValue 300 with
     * the defaults gives the success text "已为您释放300MB内存".
     */
    private fun initParams() {
        arguments?.let {
            mType = it.getInt("type", 6)
            title = it.getString("title", "手机加速") ?: "手机加速"
            cleanValue = it.getInt("cleanValue", viewModel.defaultCleanValue())
            cleanValueUnit = it.getString("cleanValueUnit", "MB") ?: "MB"
            cleanValueName = it.getString("cleanValueName", "内存") ?: "内存"
            cleanSucText = it.getString("cleanSucText") ?: "已为您释放${cleanValue}${cleanValueUnit}${cleanValueName}"
            cleanSkipText = it.getString("cleanSkipText") ?: "已加速至最佳状态！"
        }
    }

    /**
     * Calls onGranted at once; onDenied is accepted but never invoked here.
     */
    private fun initPermissions(onGranted: () -> Unit = {}, onDenied: () -> Unit = {}) {
        onGranted()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phoneaddspeed, container, false)
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.name_toolbar)?.text = title
        view!!.findViewById<TextView>(R.id.tv_cleanValue_unit)?.text = cleanValueUnit
        view!!.findViewById<TextView>(R.id.tv_cleanValue_name)?.text = cleanValueName
    }

    /**
     * Clears canBack before counting to cleanValue over 2000 ms. The first callback writes each
     * intermediate value into tv_memoryNum. The second callback sets canBack again, pops this page
     * and pushes clean_succ with the success text.
     */
    private fun startAddSpeed() {
        canBack = false
        view!!.findViewById<LottieAnimationView>(R.id.lottie_addSpeed)!!.playAnimation()
        viewModel.countUp(cleanValue, 2000, {
            view!!.findViewById<TextView>(R.id.tv_memoryNum)!!.text = "$it"

        }, {
            canBack = true
            router.back()
            router.push(
                "/module_walk/clean_succ",
                mapOf("type" to mType, "title" to title, "contentText" to cleanSucText)
            )
            if (mType == 6) {
                // Math.random() is in [0, 1), so the value is in [30, 50) and truncates to an
                // integer from 30 to 49.
                Constants.SUSPEND_BALL_NUM = (Math.random() * 20 + 30).toInt()
            }
        })
    }

    /**
     * Pops this page, resets router.mLastClickTime to 0, then pushes clean_succ with the skip text
     * instead of the success text.
     */
    private fun toFinishPage(type: Int) {
        router.back()
        router.mLastClickTime = 0
        router.push(
            "/module_walk/clean_succ",
            mapOf("type" to type, "title" to title, "contentText" to cleanSkipText)
        )
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // initParams must come first, because initView and the type checks below read the fields
        // it fills.
        initParams()
        initView()
        if (mType == 6) {
            if (AppFlags.instance.canAddSpeed()) {
                initPermissions({
                    editExecTime()
                    startAddSpeed()
                }, {
                    router.mLastClickTime = 0;
                    router.back();
                })

            } else {
                toFinishPage(mType)
            }
        } else {
            router.mLastClickTime = 0;
            router.back();
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onVisible() {
        super.onVisible()
    }

    /**
     * Both countUp callbacks dereference view!!. Here the count-up and the animation started by
     * startAddSpeed are torn down along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.cancel()
        view!!.findViewById<LottieAnimationView>(R.id.lottie_addSpeed)?.cancelAnimation()
    }
}
