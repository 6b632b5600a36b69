/*
 * Shows a full-screen dialog with a tips message and closes it when tv_know is tapped. Callers set
 * tips before the view is created, because onViewCreated copies it into tv_tips once. The same
 * window size and system-UI flags are applied in onCreate, onCreateView and onStart, each time
 * only if the dialog already exists. Closing through dismissAllowingStateLoss or by cancelling
 * notifies the optional DismissListener. show falls back to a state-loss-tolerant transaction when
 * the normal show throws IllegalStateException.
 */
package com.ys.module.walk.component

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.ys.module.walk.R

import timber.log.Timber

class ShoesTipsDialog : DialogFragment() {
    private val TAG = "ShoesTipsDialog"
    /**
     * This is read only in onViewCreated, so changing it after the view exists does not update the
     * screen. dismissAllowingStateLoss resets it to an empty string.
     */
    var tips = ""
    var entrance = true

    /**
     * Sets the listener told when the dialog closes; a dialog recreated by the system has none.
     */
    fun setDismissListener(listener: ShoesTipsDialog.DismissListener) {
        this.dismissListener = listener
    }

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * This stays null until setDismissListener is called, and the ?. calls then skip notification.
     */
    private var dismissListener: DismissListener? = null

    companion object {
        /**
         * 创建ShoesTipsDialog对象
         */
        fun newInstance(): ShoesTipsDialog {
            return ShoesTipsDialog()
        }
    }

    /**
     * dismiss() is not overridden here, so only this path and onCancel notify the listener.
     */
    override fun dismissAllowingStateLoss() {
        // The listener fires before tips is cleared and before the dialog is torn down.
        dismissListener?.onDismiss()
        tips = ""
        super.dismissAllowingStateLoss()
        Timber.tag(TAG).d("dismissAllowingStateLoss")
    }

    /**
     * A cancel, such as the back key, notifies the listener but leaves tips unchanged, unlike
     * dismissAllowingStateLoss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss()
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(TAG).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(TAG).d("onAttach")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("onCreate")
        // The style is set here, before the dialog is built, so it takes effect. getTheme returns
        // the same style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)

        // The dialog may not exist yet at this point, and then the window setup is skipped and
        // left to onStart.
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            dialog!!.window!!.decorView.let {
                // The OR keeps any flags already set and adds fullscreen, hidden navigation,
                // stable layout and immersive mode on top.
                it.systemUiVisibility =
                    (it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(TAG).d("onCreateView")

        if (dialog != null) {
            dialog!!.window!!.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            dialog!!.window!!.decorView.let {
                it.systemUiVisibility =
                    (it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_shoes_tips, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(TAG).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(TAG).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(TAG).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(TAG).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")
        // The dialog window exists by onStart, so this is the call that reliably gives the window
        // its full-screen size and system-UI flags.
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            dialog!!.window!!.decorView.let {
                it.systemUiVisibility =
                    (it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }

    }

    override fun onStop() {
        super.onStop()
        Timber.tag(TAG).d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated")
        // The tips text is copied once, when the view is created.
        this.view!!.findViewById<TextView>(R.id.tv_tips)!!.text = tips
        // The tap goes through dismissAllowingStateLoss, so the listener fires and tips is
        // cleared.
        this.view!!.findViewById<TextView>(R.id.tv_know)!!.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
    }

    /**
     * If the normal show throws IllegalStateException, the catch logs it and adds the fragment
     * with commitAllowingStateLoss, so the dialog can still appear even though the transaction is
     * not kept in saved state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(TAG).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(TAG).d("show")
    }

}
