/*
 * Routes between fragments shown in one activity's content area, using ARouter to build fragments
 * and services from path strings. The activity is held weakly in context, and the navigation
 * methods do nothing while it is null. push hides the visible fragments, adds the new one and
 * names its back-stack entry after the path, so forward can later pop back to that name; replace
 * is built from forward and push. Pops asked for while the fragment manager's state is saved are
 * queued and run only when executeAllPending is called. pushUri splits a query-string URI into a
 * path and a typed parameter map for push.
 */
package com.zm.common.router

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionInflater
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseFragment
import com.zm.common.WeakRef
import com.zm.common.util.LogUtils
import com.zm.module_common.R
import java.io.Serializable
import java.net.URLDecoder
import kotlin.math.abs

object KueRouter {
    const val SHARED_TRANSITION_VIEWS = "SHARED_TRANSITION_VIEWS"
    /**
     * Time in milliseconds of the last accepted push; push ignores calls that arrive within
     * TIME_INTERVAL of it.
     */
    var mLastClickTime: Long = 0
    const val TIME_INTERVAL = 500
    /**
     * Path of the latest push made with changeCurrentLocation true, or of the latest root-level
     * replace.
     */
    var currentLocation = ""
    @get:JvmName("context")
    var context: AppCompatActivity? by WeakRef()

    /** The same activity as [context], for the callers that ask for it as getContext(). */
    fun getContext(): AppCompatActivity? = context
    /**
     * Back-stack pops that forward deferred while state was saved; they stay here until
     * executeAllPending runs them.
     */
    private val pendingActions = ArrayList<Runnable>()

    fun init(vararg paths: String) {
        paths.forEach {
            // Each path is navigated once and the result is discarded.
            ARouter.getInstance().build(it).navigation()
        }

    }


    /**
     * 和 Shared element 搭配使用
     */
    private fun addSharedElements(
        pushFragment: Fragment?, transaction: FragmentTransaction, pairs: Any
    ) {
        pushFragment?.sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(R.transition.change_image_trans)
        pushFragment?.enterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.fade)

        // An array is treated as views, each registered under its own transitionName; a non-View
        // element throws ClassCastException, and any other argument adds no shared element.
        when {
            pairs is Array<*> -> {
                for (pair in pairs) {
                    val view = pair as View
                    transaction.addSharedElement(view, view.transitionName)
                }
            }
            pairs is View -> {
                transaction.addSharedElement(pairs, pairs.transitionName)
            }
            else -> {

            }

        }
    }

    /**
     * url段式路由  /main/test/1?a="a"&b="b"
     */
    fun pushUri(uri: String?) {
        if (uri == null || uri.isEmpty()) return
        try {
            // Example: "/main/test/1?a_int=1" pushes "/main/test/1" with {a=1}; parse or
            // navigation errors are caught and printed.
            this.push(getRouterByUri(uri), getMapByUri(uri))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getRouterByUri(uri: String): String {
        if (uri.contains("?")) {
            return uri.substring(0, uri.indexOf("?"))
        }
        return uri
    }

    /**
     * 获取uri里的map  "/main/test/1?a_int=1&str_b=b"
     */
    fun getMapByUri(uri: String): Map<String, Any> {
        LogUtils.tag("B3PushTest").d("uri=$uri")
        val map = LinkedHashMap<String, Any>()
        // Without a '?', indexOf returns -1, so the whole uri is used as the parameter string.
        val parameter = uri.substring(uri.indexOf("?") + 1)
        // In this case everything after the first '=' is URL-decoded as one value under "url", so
        // '&' inside it stays part of that value.
        if (uri.contains("jumpyket6=2")) { // b3跳转url特殊处理
            val index = parameter.indexOf("=") + 1
            val url = parameter.substring(index)
            val decodedUrl = URLDecoder.decode(url)
            map["url"] = decodedUrl
        } else {
            val split = parameter.split("&")
            split.forEach {
                // Each pair is read as name_type=value, cut at the first '_' and the first '='.
                // "a_int=1" gives a=1 as an Int, while "str_b=b" gives type "b" and so stores
                // "str"="b" as a raw string. Pairs lacking '=' or '_' are skipped, a later
                // duplicate name overwrites an earlier one, and a non-numeric int value or a '_'
                // after the '=' throws.
                if (it.indexOf("=") == -1 || it.indexOf("_") == -1) {
                    return@forEach
                }
                val type = it.substring(it.indexOf("_") + 1, it.indexOf("="))
                when (type) {
                    "int" -> {
                        val name = it.substring(0, it.indexOf("_"))
                        val value = it.substring(it.indexOf("=") + 1).toInt()
                        map[name] = value
                    }
                    "str" -> {
                        val name = it.substring(0, it.indexOf("_"))
                        var value = it.substring(it.indexOf("=") + 1)
                        value = URLDecoder.decode(value)
                        map[name] = value
                    }
                    else -> {
                        val name = it.substring(0, it.indexOf("_"))
                        val value = it.substring(it.indexOf("=") + 1)
                        map[name] = value
                    }
                }
            }
        }
        LogUtils.tag("B3PushTest").d("map=$map")
        return map
    }


    fun forward(path: String?, flags: Int = 0) {

        LogUtils.tag("KueRouter").d("forward path = $path")

        // Logs the caller's stack trace at error level, so each forward can be traced to where it
        // was called.
        LogUtils.tag("KueRouter").e(RuntimeException().fillInStackTrace(), "forward path")

        context?.apply {
            var exist = false
            // Scans every entry, so exist ends up true if any entry has this name.
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                val backStackEntry = supportFragmentManager.getBackStackEntryAt(i)
                if (backStackEntry.name == path) {
                    exist = true
                }
            }

            var backName = path
            // Passed to popBackStack, where 1 is POP_BACK_STACK_INCLUSIVE and pops the named entry
            // as well.
            var backFlag = flags

            // When the path is not in the back stack, the fallback pops to the first entry using
            // flag 1 (inclusive), which clears the whole back stack.
            if (!exist) {
                // With an empty back stack the pop is still issued with the original path and
                // flags.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    val backStackEntry = supportFragmentManager.getBackStackEntryAt(0)
                    backName = backStackEntry.name
                    backFlag = 1
                }
            }
            // popBackStack throws IllegalStateException once state is saved, so the pop is queued
            // instead.
            if (supportFragmentManager.isStateSaved) {
                // 状态已保存时暂存，稍后由 executeAllPending 执行
                val forwardRunnable = Runnable {
                    supportFragmentManager.popBackStack(backName, backFlag)
                }
                pendingActions.add(forwardRunnable)
            } else {
                supportFragmentManager.popBackStack(backName, backFlag)
            }
        }
    }

    fun back() {
        context?.supportFragmentManager?.popBackStack()
    }

    fun go(position: Int) {
    }

    /**
     * 启动fragment
     * @param changeCurrentLocation 标识路由位置是否改变，true为更新
     */
    fun push(
        path: String,
        params: Map<String, Any?> = mapOf(),
        animation: Animations = Animations.DEFAULT,
        needPushToBackStack: Boolean = true,
        changeCurrentLocation: Boolean = true
    ) {
        LogUtils.tag("KueRouter").d("push path = $path")
        context?.apply {
            // Debounce: after a push at 1000 ms, one at 1300 ms is ignored and one at 1600 ms goes
            // through. abs also covers a clock that moves backwards.
            if (abs(System.currentTimeMillis() - mLastClickTime) < TIME_INTERVAL) return
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

            // Stamped before the fragment lookup, so a push whose fragment can't be built still
            // blocks the next 500 ms.
            mLastClickTime = System.currentTimeMillis()

            val fragment = getFragment(path, params)

            if (fragment == null) {
                return
            }

            supportFragmentManager.apply {
                // Visible fragments are hidden rather than removed, so popping this entry shows
                // them again.
                fragments.forEach {
                    if (it.isVisible) {
                        transaction.hide(it)
                    }
                }
            }

            transaction.add(android.R.id.content, fragment);
            if (needPushToBackStack) {
                transaction.addToBackStack(path)
            }

            setAnimations(animation, transaction)
            // Unlike forward, this commits even after state is saved, at the risk of losing the
            // change on restore.
            transaction.commitAllowingStateLoss()
            if (changeCurrentLocation) {
                currentLocation = path//用来标识路由位置是非改变
                // (主要用来标识updateOrderDetail跳转时是否更新当前路由，true为更新)
            }
            LogUtils.tag("HotStartTag").d("跳转页面 push currentLocation =$currentLocation,path=$path")


        }
    }

    /**
     * With an empty back stack the content fragment is swapped with no back-stack entry. Otherwise
     * it pops inclusively to replacePath and pushes path with no animation; an empty replacePath
     * does nothing, and push's debounce still applies.
     */
    fun replace(path: String, params: Map<String, Any?> = mapOf(), replacePath: String = "") {
        LogUtils.tag("KueRouter").d("replace path = $path")

        context?.apply {

            val fragment = getFragment(path, params)
            if (fragment == null) {
                return
            }
            if (supportFragmentManager.backStackEntryCount == 0) {
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                transaction.replace(android.R.id.content, fragment)
                transaction.commitAllowingStateLoss()

                currentLocation = path
            } else {
                if (replacePath.length > 0) {
                    forward(replacePath, 1)
                    push(path, params, Animations.NONE)
                }
            }

        }
    }


    fun executeAllPending() {
        // Runs in insertion order, then clears the list, so each queued pop runs once.
        for (runnable in pendingActions) {
            runnable.run()
        }
        pendingActions.clear()
    }


    /**
     * Any exception, including a navigation result that is null or not a Fragment, makes this
     * return null.
     */
    fun getFragment(path: String, params: Map<String, Any?> = mapOf()): Fragment? {
        return kotlin.runCatching {
            val postcard = ARouter.getInstance().build(path)
            // map is used only for its side effects on the postcard. String and List are checked
            // before Serializable, which they also match, so they get their own typed extras;
            // nulls and unlisted types are left out, and list elements are taken to be strings.
            params.map { entry ->
                when (val value = entry.value) {
                    is String -> postcard.withString(entry.key, value)
                    is List<*> -> postcard.withStringArrayList(
                        entry.key,
                        ArrayList(value as List<String>)
                    )
                    is Int -> postcard.withInt(entry.key, value)
                    is Long -> postcard.withLong(entry.key, value)
                    is Double -> postcard.withDouble(entry.key, value)
                    is Short -> postcard.withShort(entry.key, value)
                    is Bundle -> postcard.withBundle(entry.key, value)
                    is Float -> postcard.withFloat(entry.key, value)
                    is Boolean -> postcard.withBoolean(entry.key, value)
                    is Serializable -> postcard.withSerializable(entry.key, value)
                    else -> postcard
                }
            }


            postcard.navigation() as Fragment
        }.getOrNull()
    }

    /**
     * Unchecked cast: a wrong type T only fails where the caller uses the result.
     */
    fun <T : KueRouterService> service(path: String): T {
        val service = ARouter.getInstance().build(path).navigation()
        return service as T
    }

    fun getCurrentFragment(): BaseFragment? {

        context?.apply {
            val fragmentList: MutableList<Fragment?> =
                supportFragmentManager.fragments
            // Walks from the most recently added fragment backwards and returns the first
            // BaseFragment; a null entry also ends the scan, returning null.
            for (i in fragmentList.size - 1 downTo 0) {
                var fragment: Fragment?  = fragmentList[i]
                if (fragment == null || fragment is BaseFragment) {
                    return fragment as BaseFragment?
                }
            }
        }

        return null
    }

    private fun setAnimations(
        animation: Animations, transaction: FragmentTransaction
    ) {
        // NONE leaves the transaction's default; every other value not listed here, such as
        // DEFAULT, gets the slide-left/slide-right animations.
        when (animation) {
            Animations.OPEN -> {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            Animations.CLOSE -> {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            }
            Animations.FADE -> {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            }
            Animations.NONE -> {
            }
            else -> {
                transaction.setCustomAnimations(
                    R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit
                )
            }
        }
    }


}
