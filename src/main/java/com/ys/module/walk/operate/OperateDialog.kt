/*
 * A full-screen promotional popup built as a DialogFragment whose public fields are set by the
 * caller before show. show adds the fragment, falling back to a state-loss commit when the normal
 * call throws IllegalStateException, and starts a ring. onCreateView inflates the layout and
 * reports a show event keyed by operateId. onViewCreated wires the close button and root clicks to
 * listener classes and loads imageUrl with Glide. The same window size and immersive flags are
 * applied in onCreate, onCreateView and onStart. onDismiss resets the fields, stops the ring and
 * forwards the event to onDismissListener.
 */
package com.ys.module.walk.operate

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.chongdian.datareport.BigDataReportHelp
import com.ys.module.walk.R
import helpers.AnalyticsTracker
import timber.log.Timber
import utils.RingUtils

class OperateDialog : DialogFragment(), DialogInterface.OnShowListener {
    
    private val TAG = "OperateDialog"
    
    var coin: Int = 0
    
    var priority: Int = 0
    
    var layoutType: Int = 0
    
    /**
     * Read in onViewCreated, where any value other than 0 makes the close button visible.
     */
    var closeMode: Int = 0 // 0 不显示
    
    /**
     * Called last in onDismiss, with the same DialogInterface, after this fragment's own reset.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null
    
    /**
     * Gets the dialog's show event because onCreateDialog registers this fragment as the dialog's
     * OnShowListener and onShow forwards the event.
     */
    var onShowListener: DialogInterface.OnShowListener? = null
    
    var content: String = ""
    
    var title: String = ""
    
    var imageUrl: String = ""
    
    var actionText: String = ""
    
    /**
     * Goes into the event names reported in onCreateView, so it must be set before the view is
     * created.
     */
    var operateId: String = ""
    
    private val mainHandler = Handler(Looper.getMainLooper())
    
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Timber.tag(TAG).d("dismissAllowingStateLoss")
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
        
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        
        // ORs the full-screen and immersive flags into the existing ones, so flags already set are
        // kept. The dialog may not exist yet at this point, so onCreateView and onStart repeat the
        // block.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            decorView?.apply {
                systemUiVisibility =
                    systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(this@OperateDialog)
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Timber.tag(TAG).d("onCreateView")
        
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            decorView?.apply {
                systemUiVisibility =
                    systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
        // attachToRoot is false because the DialogFragment attaches the view to its dialog itself.
        // Both reports fire each time the view is created, so recreating the view reports the show
        // again.
        return inflater.inflate(R.layout.dialog_operate, container, false)
            .also {
                AnalyticsTracker.reportEvent(
                    "user_action",
                    listOf(
                        "campaign_pop", "campaign_pop_show_$operateId", "null", "null"
                    )
                )
                BigDataReportHelp.reportYunKongEvent("s", operateId)
            }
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
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // However the popup closes, resets content, priority and coin so a reused instance starts
        // clean, and stops the ring started in show.
        content = ""
        priority = 0
        coin = 0
        RingUtils.stopRing()
        // The external listener runs after the reset, so it sees content empty and coin and
        // priority at 0.
        onDismissListener?.onDismiss(dialog)
    }
    
    override fun onPause() {
        super.onPause()
        Timber.tag(TAG).d("onPause")
    }
    
    override fun onResume() {
        super.onResume()
        Timber.tag(TAG).d("onResume")
    }
    
    override fun onShow(dialog: DialogInterface?) {
        onShowListener?.onShow(dialog)
    }
    
    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")
        
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // This runs after super.onStart has shown the dialog, so the size and flags are
            // applied to the visible window.
            decorView?.apply {
                systemUiVisibility =
                    systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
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
        
        //关闭
        requireView().findViewById<ImageView>(R.id.operate_close).apply {
            visibility = if (closeMode == 0) View.GONE else View.VISIBLE
            setOnClickListener(OperateCloseListener(this@OperateDialog))
        }
        
        //图片
        Glide.with(this).load(imageUrl)
            .into(requireView().findViewById<ImageView>(R.id.operate_dialog_image))
        
        // Clicks anywhere on the root go to OperateRootListener, while the close button, being
        // clickable, takes its own clicks first.
        this.view?.setOnClickListener(OperateRootListener(this))
    }
    
    /**
     * super.show throws IllegalStateException once the state has been saved. The fallback adds the
     * fragment with commitAllowingStateLoss instead, so the addition can be lost if that state is
     * later restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(TAG).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        
        // Runs whether the normal or the fallback path was taken; stopped in onDismiss.
        RingUtils.startOperate()
        
        Timber.tag(TAG).d("show")
    }
    
    companion object {
        /**
         * Returns an instance with default field values; callers fill in the public properties
         * before calling show.
         */
        fun newInstance(): OperateDialog {
            return OperateDialog()
        }
    }
}
