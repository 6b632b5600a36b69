package com.zm.sport_zy.fragment

import android.view.View
import com.zm.common.BaseFragment

/** The toolbar's back arrow: leaves the page. */
class NavigateBackListener(private val fragment: BaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // requireActivity throws when the fragment is no longer attached.
        fragment.requireActivity().onBackPressed()
    }
}
