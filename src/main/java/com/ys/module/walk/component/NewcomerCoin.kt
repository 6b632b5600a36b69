/*
 * Broadcasts true on the NEWCOMER channel twice and dismisses the newcomer dialog if it is already
 * added. It then sets the dialog's coin from the task, saves a non-empty coin in shared
 * preferences and queues the dialog in the main dialog pool with priority 1.
 */
package com.ys.module.walk.component

import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.walk.data.TaskEntity
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import configs.getSp
import kotlinx.coroutines.delay

suspend fun WalkFragment.showNewcomerCoin(task: TaskEntity) {
    repeat(2) {
        LiveEventBus.get("NEWCOMER", Boolean::class.java).broadcast(true)
        delay(1000)
    }
    if ( mNewcomerDialog.isAdded ) {
        mNewcomerDialog.dismissAllowingStateLoss()
    }

    // A null task coin gives an empty string, which skips the save below.
    mNewcomerDialog.coin = "${task.coin ?: ""}"
    if (mNewcomerDialog.coin.isNotEmpty()) {
        val sp = getSp(Kue.kue).edit()
        sp.putString("NEWCOMER_COIN", mNewcomerDialog.coin)
        sp.apply()
    }

    fragmentManager?.let { fm ->
        mNewcomerDialog.taskid = if (newComerEntrance) "motion" else "notice"
        mNewcomerDialog.entrance = newComerEntrance
        DialogPoolManager.create("main")
            .put(DialogPool.PriorityDialog(mNewcomerDialog, "newcomer", fm, 1))
    }
}
