/*
 * Waits 500 ms in the caller's scope, then starts the fragment's float animation on the four coin
 * views and the two activity coin views.
 */
package com.ys.module.walk.component

import android.widget.TextView
import com.ys.module.walk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.initFloatCoins(fragment: WalkFragment) {

    delay(500)
    // View lookups and animations run on the main thread, and view!! needs the fragment's view to
    // exist.
    launch(Dispatchers.Main) {
        fragment.apply {
            floatAnim(view!!.findViewById<TextView>(R.id.coin0))
            floatAnim(view!!.findViewById<TextView>(R.id.coin1))
            floatAnim(view!!.findViewById<TextView>(R.id.coin2))
            floatAnim(view!!.findViewById<TextView>(R.id.coin3))
            floatAnim(view!!.findViewById<TextView>(R.id.activity_coin))
            floatAnim(view!!.findViewById<TextView>(R.id.activity_coin_text))
        }

    }
}
