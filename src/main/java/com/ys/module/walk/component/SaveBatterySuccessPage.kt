/*
 * Shows a success screen with a looping Lottie animation and sends the user to APP_MAIN when they
 * leave. onFragmentFirstVisible starts the animation and wires the back icon. The system back key
 * takes the same route through onBackPressed.
 */
package com.ys.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.zm.common.BaseFragment

import configs.APP_MAIN

@Route(path = "/module_walk/save_battery_success_page")
class SaveBatterySuccessPage : BaseFragment() {

    private val TAG = "SaveBatterySuccessPage"

    /**
     * The steps run in this order: initView starts the animation, initData does nothing, and
     * initListener wires the back icon. Every step dereferences view!!, so this must run after
     * onCreateView has returned the inflated layout.
     */
    override fun onFragmentFirstVisible() {
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener {
            //返回
            router.forward(APP_MAIN)
        }
    }

    private fun initView() {
        // The composition loads from the named asset and is set to repeat without end before
        // playing, so it keeps looping while the page is shown.
        view!!.findViewById<LottieAnimationView>(R.id.animation_view)!!.setAnimation("charge_success.zip")
        view!!.findViewById<LottieAnimationView>(R.id.animation_view)!!.repeatCount = LottieDrawable.INFINITE
        view!!.findViewById<LottieAnimationView>(R.id.animation_view)!!.playAnimation()
    }

    private fun initData() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_save_battery_success, container, false)
    }

    /**
     * After forwarding to APP_MAIN, returning true reports the back press as handled, so the
     * system key and the back icon lead to the same screen.
     */
    override fun onBackPressed(): Boolean {
        router.forward(APP_MAIN)
        return true
    }
}
