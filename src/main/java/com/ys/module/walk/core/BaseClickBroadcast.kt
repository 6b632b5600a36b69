package com.ys.module.walk.core

import android.content.BroadcastReceiver

/**
 * Base of the receivers that a tap on the step notification is sent to.
 */
abstract class BaseClickBroadcast : BroadcastReceiver()
