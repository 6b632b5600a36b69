package com.zm.common

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.router.KueRouter

/**
 * Base of every screen that KueRouter shows. It fills @Autowired fields from the route's
 * arguments, and reports visibility: onFragmentFirstVisible once, then onVisible each time the
 * page is resumed or shown again.
 */
open class BaseFragment : Fragment() {
    val router = KueRouter

    private var firstVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) dispatchVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onHidden()
        if (!hidden && isResumed) dispatchVisible()
    }

    private fun dispatchVisible() {
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
        onVisible()
    }

    open fun onFragmentFirstVisible() {
    }

    open fun onVisible() {
    }

    /** The page was hidden behind another tab or a pushed page. */
    open fun onHidden() {
    }

    /** The page's own view, where its snackbars show. */
    val rootView: View? get() = view

    /** True when the page handled back itself; false lets the host go back. */
    open fun onBackPressed(): Boolean = false

    fun toast(message: CharSequence?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun toast(@StringRes message: Int) = toast(getString(message))

    fun snackbar(view: View?, message: String?) {
        view?.let { Snackbar.make(it, message ?: "", Snackbar.LENGTH_SHORT).show() }
    }
}
