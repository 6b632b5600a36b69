package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ys.wfglds.R
import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected

/**
 * The newcomer reward popup: the coins waiting for a new user. Its button opens the task tab,
 * where the newcomer task is claimed; closing it first asks once more (subDialog).
 */
class NewcomerDialog : DialogFragment() {
    /**
     * Shown as given before "金币". It is read once when the view is made.
     */
    var coin: String = ""

    /** Where the popup was shown from, for reports: "motion", "notice" or "todaytask". */
    var taskid: String = ""
    var entrance: Boolean = true

    /**
     * Made on first use, so subDialog and the close button share one instance.
     */
    private val retain by lazy { RetainDialog() }

    fun subDialog(): DialogFragment = retain

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_newcomer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.newcomer_coin)!!.text = "$coin 金币"
        view.findViewById<View>(R.id.newcomer_button)!!.setOnClickListener {
            // Dismissed before switching tabs, so the popup does not stay over the task tab.
            dismissAllowingStateLoss()
            openTaskTab()
        }
        view.findViewById<View>(R.id.newcomer_close)!!.setOnClickListener {
            dismissAllowingStateLoss()
            // isAdded keeps the same fragment from being shown twice. Without a fragment manager,
            // no retain dialog shows.
            if (!retain.isAdded) fragmentManager?.let { retain.show(it, "newcomerRetain") }
        }
    }

    /** "确定放弃 N 金币吗": one more way to the task tab before the reward is left. */
    class RetainDialog : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_newcomer_retain, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<View>(R.id.newcomer_retain_go)!!.setOnClickListener {
                dismissAllowingStateLoss()
                // The same tab switch as the main popup's button.
                openTaskTab()
            }
            view.findViewById<View>(R.id.newcomer_retain_leave)!!.setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    companion object {
        @JvmStatic
        fun instance() = NewcomerDialog()

        @JvmStatic
        fun newInstance() = NewcomerDialog()

        /**
         * Kept in the companion so that the popup and its retain dialog share it.
         */
        private fun openTaskTab() {
            // Switches the main screen's bottom tab through the service rather than pushing a new
            // page.
            KueRouter.service<OnBottomNavigationSelected>("/main/service").switchFragment("/module_task/index")
        }
    }
}
