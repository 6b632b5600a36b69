/*
 * Shows a full-screen, background-less dialog fragment that loads an image from a URL in its
 * arguments and reports shows and clicks through three caller-set lambdas. A caller builds it with
 * newInstance, assigns the lambdas, then calls show. If the normal show throws
 * IllegalStateException, show falls back to a commit that allows state loss. Window sizing and
 * system-bar hiding are repeated in onCreate, onCreateView and onStart. Every call is null-safe on
 * dialog?.window, so each copy does nothing while no dialog exists; by onStart the dialog has been
 * created.
 */
package com.ys.module.walk.yunkongdialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.ys.module.walk.R
import timber.log.Timber
import utils.RingUtils

class YunKongDialog : DialogFragment(), DialogInterface.OnShowListener {

    private val tag: String = "YunKongDialog"

    companion object {

        const val ARG_URL = "arg_url"

        /**
         * The URL goes into the arguments Bundle because the framework restores arguments when it
         * re-creates a fragment, but it does not restore constructor parameters.
         */
        fun newInstance(url: String): YunKongDialog {
            val dialog = YunKongDialog()
            val args = Bundle()
            args.putString(ARG_URL, url)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * These callbacks default to no-ops, so a click or show before they are assigned does nothing.
     * They are plain fields and are not saved, so a re-created fragment starts again with the
     * no-op defaults.
     */
    var onClickRootView: () -> Unit = {}
    var onClickClose: () -> Unit = {}
    var onDialogShow: () -> Unit = {}

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(tag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")
        // This passes the same theme that getTheme returns. setStyle only takes effect if it is
        // called before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        //fullscreen
        dialog?.window?.run {
            setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        //hide system bars
        dialog?.window?.decorView?.run {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Registering this fragment as the show listener makes onShow run, and so fire
        // onDialogShow, once the dialog window is actually displayed.
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(tag).d("onCreateView")
        //fullscreen
        dialog?.window?.run {
            setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        //hide system bars
        dialog?.window?.decorView?.run {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(R.layout.dialog_yunkong, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(tag).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(tag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(tag).d("onDetach")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(tag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(tag).d("onResume")
    }

    override fun onShow(dialog: DialogInterface?) {
        onDialogShow.invoke()
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        //fullscreen
        dialog?.window?.run {
            setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        //hide system bars
        dialog?.window?.decorView?.run {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.tag(tag).d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(tag).d("onViewCreated")
        // If the layout lacks operate_close, findViewById returns null and the !! throws
        // NullPointerException here.
        requireView().findViewById<ImageView>(R.id.operate_close)!!.setOnClickListener(
            OperateCloseClickListener(this)
        )
        // The image loads only when ARG_URL is present, so an instance built without newInstance
        // shows no image. Glide.with(this) ties the request to this fragment's lifecycle.
        arguments?.get(ARG_URL)?.let {
            Glide.with(this)
                .load(it)
                .into(requireView().findViewById<ImageView>(R.id.operate_dialog_image)!!)
        }

        // view is the inflated root, so a tap that no child consumes reaches this listener.
        this.view?.setOnClickListener(RootViewClickListener(this))
    }

    /**
     * An IllegalStateException from super.show, for example after the host has saved its state, is
     * logged and the fragment is added with commitAllowingStateLoss instead. That fallback
     * transaction can be lost if state is later restored. RingUtils.startOperate runs after either
     * path succeeds.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(this.tag).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        RingUtils.startOperate()
        Timber.tag(this.tag).d("show")
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

}
