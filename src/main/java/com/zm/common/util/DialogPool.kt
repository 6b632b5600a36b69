package com.zm.common.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A queue of popups shown one at a time: the highest priority first, equal priorities in the
 * order they were put. Nothing shows before start(); each dismissal shows the next one.
 */
class DialogPool {

    class PriorityDialog @JvmOverloads constructor(
        val dialog: DialogFragment,
        val tag: String,
        val fragmentManager: FragmentManager,
        val priority: Int = 0
    )

    private val queue = ArrayList<PriorityDialog>()
    private var showing: PriorityDialog? = null
    private var started = false

    /** Queues [item]; the same dialog queued again keeps only its newest entry. */
    fun put(item: PriorityDialog) {
        // Compared by identity, so the same DialogFragment never sits in the queue twice.
        queue.removeAll { it.dialog === item.dialog }
        // Goes after all equal priorities, before the first lower one. Putting a new 2 into 3,2,1
        // gives 3,2,new 2,1.
        val index = queue.indexOfFirst { it.priority < item.priority }
        if (index < 0) queue.add(item) else queue.add(index, item)
        showNext()
    }

    fun start() {
        started = true
        showNext()
    }

    private fun showNext() {
        if (!started) return
        showing?.let {
            // A popup whose screen is gone no longer holds the queue.
            if (it.dialog.isAdded && !it.fragmentManager.isDestroyed) return
            showing = null
        }
        while (queue.isNotEmpty()) {
            val item = queue.removeAt(0)
            // Popups whose screen was destroyed while waiting are dropped.
            if (item.fragmentManager.isDestroyed) continue
            showing = item
            // The next popup shows only once this one is destroyed, not merely hidden.
            item.dialog.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return
                    source.lifecycle.removeObserver(this)
                    // An observer left from a popup that is no longer the showing one does
                    // nothing.
                    if (showing === item) {
                        showing = null
                        showNext()
                    }
                }
            })
            try {
                item.dialog.show(item.fragmentManager, item.tag)
            } catch (e: IllegalStateException) {
                // show() throws once state is saved. A state-loss commit still adds the popup.
                item.fragmentManager.beginTransaction().add(item.dialog, item.tag).commitAllowingStateLoss()
            }
            // Shows at most one popup per call.
            return
        }
    }
}

/** The app's named popup queues. */
object DialogPoolManager {
    private val pools = HashMap<String, DialogPool>()

    /**
     * The same name always returns the same pool, which lives as long as the process.
     */
    @JvmStatic
    fun create(name: String): DialogPool = pools.getOrPut(name) { DialogPool() }
}
