/*
 * A mutable property reference to the fragment's timer. Get and set read and write the timer of
 * the bound WalkFragment. Name, owner and signature describe it as the timer property of that
 * class.
 */
package com.ys.module.walk.component

import java.util.Timer
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class WalkFragmentGetCoinListTimeTask(fragment: WalkFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as WalkFragment).timer
    }

    override fun getName(): String {
        return "timer"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(WalkFragment::class.java)
    }

    override fun getSignature(): String {
        return "getTimer()Ljava/util/Timer;"
    }

    override fun set(value: Any?) {
        (receiver as WalkFragment).timer = value as Timer?
    }
}
