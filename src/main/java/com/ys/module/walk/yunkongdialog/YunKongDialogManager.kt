package com.ys.module.walk.yunkongdialog

import androidx.fragment.app.Fragment
import com.chongdian.datareport.BigDataReportHelp
import com.ys.module.walk.data.YunKongDialogEntity
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import configs.getArray
import configs.getErrorCode
import configs.getHttp
import utils.download.DownloadEntrance
import kotlin.random.Random

/**
 * Server-configured ("云控") popups: load asks the server for today's list and queues each one not
 * yet received, by its probability, in the "main" popup pool. A tap on the image opens its page
 * ("/module_" routes in the app, other links through DownloadEntrance); each popup is queued once
 * per run of the app.
 */
class YunKongDialogManager private constructor() {
    /**
     * Ids queued during this run. The singleton keeps them, so a later load won't queue them
     * again.
     */
    private val queued = HashSet<Int>()

    fun load(fragment: Fragment) {
        getHttp(Kue.kue).get {
            url = "/yunKong/getDialogList"
            then { response ->
                if (response.getErrorCode() == 0) show(fragment, response.getArray<YunKongDialogEntity>())
            }
        }
    }

    private fun show(fragment: Fragment, dialogs: List<YunKongDialogEntity>) {
        // The answer arrives later. If the fragment is no longer added, there is nothing to show
        // on and the whole list is dropped.
        val fm = (if (fragment.isAdded) fragment.fragmentManager else null) ?: return
        // dialog_probability is a percentage: 30 queues the popup on about 30 of 100 loads, 0
        // never does, and 100 or more always does. A popup that loses the draw can still be drawn
        // on the next load.
        dialogs.filter { it.is_receive == 0 && it.id !in queued && Random.nextInt(100) < it.dialog_probability }
            .forEach { entity ->
                queued += entity.id
                val dialog = YunKongDialog.newInstance(entity.dialog_img)
                val id = entity.id.toString()
                dialog.onDialogShow = { BigDataReportHelp.reportYunKongEvent("s", id) }
                dialog.onClickClose = {
                    BigDataReportHelp.reportYunKongEvent("x", id)
                    dialog.dismissAllowingStateLoss()
                }
                dialog.onClickRootView = {
                    BigDataReportHelp.reportYunKongEvent("c", id)
                    dialog.dismissAllowingStateLoss()
                    open(entity.page_url)
                }
                // Priority 2 in the shared "main" pool. The tag is also the fragment tag the popup
                // shows under.
                DialogPoolManager.create("main").put(DialogPool.PriorityDialog(dialog, "yunkong$id", fm, 2))
            }
    }

    private fun open(url: String) {
        when {
            // An empty link only closes the popup.
            url.isEmpty() -> return
            // App routes go to KueRouter. Anything else goes to DownloadEntrance.
            url.startsWith("/module_") -> KueRouter.pushUri(url)
            else -> DownloadEntrance().startDownload(BaseApplication.getApp(), 5, url, "", "", 0)
        }
    }

    companion object {
        private val manager = YunKongDialogManager()

        @JvmStatic
        fun instance() = manager
    }
}
