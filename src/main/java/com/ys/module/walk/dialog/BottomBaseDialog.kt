/*
 * Builds a dialog fragment that sits at the bottom of the screen and can be cancelled; it works
 * like BaseAlertDialog apart from the window setup. Subclasses give a layout through getLayoutId
 * and set up views in initViews, which runs from onViewCreated. onActivityCreated, which comes
 * later, adds the enter and exit animation style and places the full-width, content-height window
 * at the bottom over a half dim.
 */
package com.ys.module.walk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ys.module.walk.R

abstract class BottomBaseDialog : DialogFragment() {

    /**
     * 控件布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initViews()


    /**
     * 设置弹窗属性
     */
    private fun initParams() {

        dialog!!.let {
            val window = it.window
            if (window != null) {
                // The animation style goes on the window before the attributes below are written
                // back.
                window.setWindowAnimations(R.style.dialog_animation_style)
            }
            if (window != null) {
                val params = window.attributes
                params.dimAmount = 0.5f
                params.gravity = Gravity.BOTTOM
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = params
                // Unlike BaseAlertDialog, back presses and outside taps close this dialog.
                isCancelable = true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initParams()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
