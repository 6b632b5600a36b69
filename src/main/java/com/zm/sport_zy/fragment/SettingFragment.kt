/*
 * Settings screen, reached at route "/sport_zy/zy_setting", that fills its inflated layout on
 * first visibility. It sets the toolbar title and version text and wires its rows to routes in the
 * sport_zy module. It binds three switches to boolean preferences and shows the cache size,
 * computed in the background. The login button text follows Constants.IS_TOURIST, and it is
 * refreshed each time the activity-scoped UserInfoViewModel publishes user info or user state.
 */
package com.zm.sport_zy.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.mine.helper.CacheHelper
import com.ys.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.sport_zy.R
import configs.Constants
import configs.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/sport_zy/zy_setting")
class SettingFragment : BaseFragment() {

    private var mode = 0

    /**
     * Assigned in initView, so it must not be read before the fragment first becomes visible.
     */
    lateinit var viewModel: UserInfoViewModel

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_system_setting_new, container, false)
    }

    private fun initCacheText() {
        // Measuring the cache directory runs off the main thread, and only the text update is
        // posted to Dispatchers.Main.
        GlobalScope.launch {
            // 获取当前缓存大小
            val cacheSize = CacheHelper.getCacheSize(BaseActivity.activity.cacheDir)
            GlobalScope.launch(Dispatchers.Main) {
                // If the view is gone by the time this runs, the size is not shown.
                view?.findViewById<TextView>(R.id.number_cache)?.text = cacheSize
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clear_cache)!!.setOnClickListener(View.OnClickListener {
            it.setOnClickListener(null)

        })
    }

    private fun initLoginText() {
        // Only the label differs between the two branches; both buttons finish the host activity.
        if (Constants.IS_TOURIST) {
            requireView().findViewById<TextView>(R.id.btn_login)!!.text = "登录/注册"
            requireView().findViewById<TextView>(R.id.btn_login)!!.setOnClickListener(View.OnClickListener {
                BaseActivity.activity.finish()
            })
        } else {
            requireView().findViewById<TextView>(R.id.btn_login)!!.text = "退出登录"
            requireView().findViewById<TextView>(R.id.btn_login)!!.setOnClickListener(View.OnClickListener {
                BaseActivity.activity.finish()
            })
        }
    }


    private fun initView() {
        // requireView throws if called before the view exists, which is why this runs from
        // onFragmentFirstVisible.
        requireView().findViewById<TextView>(R.id.name_toolbar)!!.text = "设置"
        requireView().findViewById<TextView>(R.id.app_version_name)!!.text = Constants.VERSION
        requireView().findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }
        // A long press copies the text into the clipboard, and returning true consumes the press.
        requireView().findViewById<TextView>(R.id.qq_text)!!.setOnLongClickListener {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", (it as TextView).text)
            clipboard.setPrimaryClip(clip)
            true
        }
        // The ViewModel is scoped to BaseActivity.activity, so other fragments of that activity
        // share the same instance and its loaded user info.
        viewModel = ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
        viewModel.loadUserInfo()
        // Each emission of either LiveData rebuilds the login label while this fragment is active.
        viewModel.getUserInfoLiveData().observe(this, Observer {
            initLoginText()
        })
        viewModel.getUserStateLiveData().observe(this, Observer {
            initLoginText()
        })

        // The checked state is set before each listener is attached, so loading the stored value
        // does not write it back. Defaults are off for push, and on for vibrate and ring.
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch)!!.apply {
            isChecked = Kue.kue.sp.getBoolean("push_open", false)
        }
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            Kue.kue.sp.edit().putBoolean("push_open", isChecked).apply()
        }
        requireView().findViewById<Switch>(R.id.vibrate_switch)!!.apply {
            isChecked = Kue.kue.sp.getBoolean("vibrate_open", true)
        }
        requireView().findViewById<Switch>(R.id.vibrate_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            Kue.kue.sp.edit().putBoolean("vibrate_open", isChecked).apply()
        }
        requireView().findViewById<Switch>(R.id.ring_switch)!!.apply {
            isChecked = Kue.kue.sp.getBoolean("ring_open", true)
        }
        requireView().findViewById<Switch>(R.id.ring_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            Kue.kue.sp.edit().putBoolean("ring_open", isChecked).apply()
        }
        //个人设置
        requireView().findViewById<ConstraintLayout>(R.id.user_info)!!.setOnClickListener {
            router.push("/sport_zy/zy_personalInfo")
        }
        requireView().findViewById<ConstraintLayout>(R.id.about_us)!!.setOnClickListener {
                router.push("/sport_zy/zy_about_new_us")
        }
        requireView().findViewById<ConstraintLayout>(R.id.frequently)!!.setOnClickListener {
            router.push("/sport_zy/zy_feedBack")
        }
        // Under the review flag, the feedback row is hidden, although its click listener is still
        // set.
        if (Constants.DYNAMIC_REVIEW_STATE)
            requireView().findViewById<ConstraintLayout>(R.id.frequently)!!.visibility = View.GONE

        //版本更新点击事件
        requireView().findViewById<ConstraintLayout>(R.id.app_version)!!.setOnClickListener {

        }
        requireView().findViewById<ConstraintLayout>(R.id.contact_us)!!.setOnClickListener {
            router.push("/sport_zy/zy_contactUs")
        }
        initLoginText()
        initCacheText()
    }

    /**
     * initView runs here rather than in onViewCreated, so the views are wired once, on first
     * visibility.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()

    }

}
