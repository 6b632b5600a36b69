/*
 * Shows a shared pre-built layout and, on the fragment's first visibility, queues a user agreement
 * dialog in the dialog pool named "main", which onViewCreated starts. The dialog's callbacks
 * either exit the app when the user declines or open the agreement or privacy page through the
 * router. The dialog is skipped once the "isShowedUserZyAgreement" preference is true. Each time
 * the view is created, the stored record is cleared when DateUtil.isNextDay reports a new day, and
 * today's weekday number is computed.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.ys.module.walk.component.UserAgreementDialog
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.sport_zy.layout.LayoutHolder
import com.zm.sport_zy.util.DateUtil
import configs.Constants
import configs.H5
import configs.sp
import java.util.Calendar
import java.util.Date
import kotlin.system.exitProcess
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livedata.UserAgreementLiveData
import timber.log.Timber

class FirstFragment : BaseFragment() {

    companion object {
        /**
         * One LayoutHolder lives in the companion and is built from BaseActivity.activity when the
         * class first loads, so every FirstFragment instance returns the same child view from
         * onCreateView.
         */
        var layoutHolder = LayoutHolder(BaseActivity.activity)
    }

    /**
     * Both weekday fields hold the same Monday-to-Sunday number, 1 to 7, and are set only in
     * onViewCreated.
     */
    private var weekDay = 0  //计录星期几
    private var dayOfWeek = 0
    /**
     * Preference key removed when a new day is detected in onViewCreated.
     */
    private val recordKey = "KEY_RECORD"

    /**
     * Stores the millisecond time of the last daily reset; it reads as 0 before the first reset.
     */
    private val dateKey = "KEY_DATE"//记录健身的当天日期

    /**
     * Created once per fragment and reused on every call, so each callback assignment below
     * replaces the previous one.
     */
    private var agreementDialog: UserAgreementDialog = UserAgreementDialog.newInstance()

    private fun showUserAgreementDialog() {
        val sharedPreferences = Kue.kue.sp

        val hasShowedUserAgreement = sharedPreferences.getBoolean("isShowedUserZyAgreement", false)
        if (hasShowedUserAgreement) {
            return
        }

        val isYunkongChannel = Constants.FLAVOR_YUNKONG

        try {
            // A dialog already attached from an earlier call is dismissed before it is queued
            // again.
            if (agreementDialog.isAdded) {
                agreementDialog.dismissAllowingStateLoss()
            }

            //不同意协议时关闭页面并退出应用
            agreementDialog.onNotAgreeAndInYunkongChannel = {
                MainScope().launch {
                    activity?.finish()
                    // Finishes the activity first, then waits 300 ms before ending the whole
                    // process with status 0.
                    delay(300)
                    exitProcess(0)
                }
            }

            //查看用户协议
            agreementDialog.userAgreementCallback = {
                if (isYunkongChannel) {
                    // With the channel flag set, the dialog is removed entirely; otherwise it is
                    // only hidden, so it stays attached while the opened page is on top.
                    agreementDialog.dismissAllowingStateLoss()
                } else {
                    agreementDialog.dialog?.hide()
                }

                router.push("/module_mine/index/secrets", mapOf("url" to H5.HW_USER_AGREEMENT))
            }

            //查看隐私政策
            agreementDialog.privacyPolicyCallback = {
                if (isYunkongChannel) {
                    agreementDialog.dismissAllowingStateLoss()
                } else {
                    agreementDialog.dialog?.hide()
                }

                router.push("/module_mine/index/secrets", mapOf("url" to H5.HW_PRIVACE_POLICY))
            }

            val fragmentManager = childFragmentManager
            if (fragmentManager != null) {
                // Uses the pool name "main", the same name onViewCreated starts; failures anywhere
                // here are only logged.
                val dialogPool = DialogPoolManager.create("main")
                dialogPool.put(DialogPool.PriorityDialog(agreementDialog, "ZyHealthFragment", fragmentManager))
            }
        } catch (e: Throwable) {
            Timber.tag("ZyHealthFragment").d(e)
        }
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return layoutHolder.childView
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        showUserAgreementDialog()
        // Under the review flag, each true value from UserAgreementLiveData re-runs the dialog
        // check for as long as this fragment's lifecycle is active, but never in the channel
        // flavor.
        if (Constants.DYNAMIC_REVIEW_STATE)
            UserAgreementLiveData.observe(this, Observer {
                if (it) {
                    if (!Constants.FLAVOR_YUNKONG) {
                        showUserAgreementDialog()
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DialogPoolManager.create("main").start()

        //判断是否是次日重置数据
        val timeMs = Kue.kue.sp.getLong(dateKey, 0)
        // Date(0) is passed when no reset time has been saved yet.
        if (DateUtil.isNextDay(Date(timeMs))) {
            val editor = Kue.kue.sp.edit()
            editor.remove(recordKey)
            editor.putLong(dateKey, System.currentTimeMillis())
            editor.apply()
        }

        //计算今天是星期几（周一为1，周日为7）
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        // Calendar numbers Sunday as 1, so subtracting 1 gives Monday 1 through Saturday 6 and
        // Sunday 0, which is mapped to 7.
        dayOfWeek = if (dayOfWeek == 0) 7 else dayOfWeek
        weekDay = dayOfWeek
    }
}
