package com.zm.common

/**
 * A page shown as a bottom tab of the main screen; its page name identifies it in reports.
 */
abstract class TabFragment : BaseFragment() {
    /**
     * Each tab returns its own name, and reports tell the tabs apart by it.
     */
    abstract fun getPageName(): String
}
