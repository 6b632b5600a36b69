package com.ys.module.walk

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper with its clock moved on by [ms]. */
internal fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Opens [uri] through the app's router, as the walk tab's buttons do, and returns the page on top. */
internal fun open(uri: String): BaseFragment {
    // The router drops a push that comes within 500 ms of the last one, so the timer is cleared
    // before pushing.
    KueRouter.mLastClickTime = 0
    KueRouter.pushUri(uri)
    // The router ignores a push within 500 ms of real time of the last; the page's own pushes
    // come seconds later on the looper's clock, which runs ahead of real time in the idles.
    KueRouter.mLastClickTime = 0
    // Runs the pending fragment transaction so getCurrentFragment returns the new page.
    idle()
    // Cleared again so the test's next open or tap is not dropped as a double click.
    KueRouter.mLastClickTime = 0
    return KueRouter.getCurrentFragment()!!
}

internal fun <T : View> BaseFragment.view(id: Int): T = requireView().findViewById(id)!!

internal fun text(page: BaseFragment, id: Int) = page.view<TextView>(id).text.toString()
