package com.zm.sport_zy.fragment

import android.view.View
import com.zm.common.BaseFragment
import configs.H5

/** Opens the privacy policy page. */
class PrivacyPolicyClickListener(private val fragment: BaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Same route as the user agreement; only the url differs.
        fragment.router.push("/module_mine/index/secrets", mapOf("url" to H5.HW_PRIVACE_POLICY))
    }
}
