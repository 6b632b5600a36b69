package com.zm.common

import androidx.fragment.app.Fragment

/**
 * Base of every screen that KueRouter shows.
 */
open class BaseFragment : Fragment()
