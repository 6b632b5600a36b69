/*
 * Shows a charge screen whose view is the childView of a ChargeLayoutView built from the host
 * activity. The fragment also holds a lazily created HwRunViewModel scoped to that activity.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.zm.common.BaseFragment
import com.zm.sport_zy.layout.ChargeLayoutView
import com.zm.sport_zy.modle.HwRunViewModel

class ChargOptimizationFragment : BaseFragment() {
    /**
     * Created on first access, so activity!! is evaluated only then. Because it is scoped to the
     * activity, fragments of the same activity get the same instance.
     */
    private val viewModel: HwRunViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java)
    }

    companion object {
        fun newInstance(): ChargOptimizationFragment {
            return ChargOptimizationFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new ChargeLayoutView is built on every call; the inflater and container are not used.
        return ChargeLayoutView(activity).childView
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

    }
}
