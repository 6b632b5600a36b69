package com.ys.module.walk.yunkongdialog

import android.view.View

/** The close button of a server popup. */
class OperateCloseClickListener(private val dialog: YunKongDialog) : View.OnClickListener {
    /**
     * Both listeners only forward to the callbacks that YunKongDialogManager sets on the dialog.
     */
    override fun onClick(v: View?) = dialog.onClickClose()
}

/** A tap on a server popup's image (its root view). */
class RootViewClickListener(private val dialog: YunKongDialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.onClickRootView()
}
