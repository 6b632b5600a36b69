/*
 * Each call of this lambda returns a new, empty list of animators.
 */
package com.ys.module.walk.component

import android.animation.Animator

val walkFragmentBtnAnimatorList = { arrayListOf<Animator>() }
