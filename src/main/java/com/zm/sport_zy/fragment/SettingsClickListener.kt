package com.zm.sport_zy.fragment

import android.view.View
import com.zm.common.BaseFragment

/** Opens the settings page. */
class SettingsClickListener(private val fragment: BaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This route is registered in ARouter$$Group$$sport_zy as SettingFragment.
        fragment.router.push("/sport_zy/zy_setting")
    }
}
