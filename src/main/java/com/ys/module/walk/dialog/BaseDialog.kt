package com.ys.module.walk.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.ys.module.walk.R

/**
 * A plain centred Dialog. Subclasses supply the layout and wire their views in initViews, which
 * runs once the content view is set.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.DialogStyle) {

    /**
     * 控件布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initViews()
    }
}
