/*
 * Builds a centered dialog fragment that the user cannot dismiss; subclasses give a layout id and
 * fill in views in initViews. onCreate sets a no-title style, onCreateView inflates the subclass
 * layout, and onViewCreated calls initViews, so requireView() already works there.
 * onActivityCreated runs after that and styles the window: half dim, centered, full width, height
 * fitting the content.
 */
package com.ys.module.walk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ys.module.walk.R

abstract class BaseAlertDialog : DialogFragment() {

    /**
     * 控件布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initViews()

    /**
     * 默认弹窗的参数
     */
    private fun initParams() {
        // The !! throws if the fragment has no dialog, so this only works when the fragment is
        // shown as a dialog.
        dialog!!.let {
            val window = it.window
            if (window != null) {
                val params = window.attributes
                params.dimAmount = 0.5f
                params.gravity = Gravity.CENTER
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Writing the attributes back through window.attributes applies them, so changing
                // the fields above has no effect without this line.
                window.attributes = params
                // This is only set when a window exists; back presses and outside taps then no
                // longer close the dialog, so the layout must offer its own way to dismiss it.
                isCancelable = false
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


    /**
     * Passing false for attachToRoot returns the inflated layout itself, and the fragment adds it
     * to the dialog.
     */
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
