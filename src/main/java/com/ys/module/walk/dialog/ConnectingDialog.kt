/*
 * Plays a short connecting animation for a chosen network, then passes the password to a
 * caller-supplied callback. initViews shows the network name and hides the step icons and the
 * later progress bars. A main-thread coroutine then reveals them in order over 2.5 seconds, calls
 * connectWifi with pwd, and dismisses the dialog. The job is shared with onStop, so stopping the
 * dialog before the sequence ends cancels it, and the callback never fires.
 */
package com.ys.module.walk.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.hacknife.wifimanager.data.Wifi
import com.ys.module.walk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectingDialog(
    context: Context,
    private val wifi:Wifi,
    private val pwd:String,
    private val connectWifi:(String)->Unit) : BaseDialog(context) {
    /**
     * Holds the animation coroutine so that onStop can cancel it. It stays null until initViews
     * runs, so the safe call in onStop covers a dialog stopped before then.
     */
    private var job: Job? = null

    override fun getLayoutId(): Int =R.layout.dialog_connect_ing

    override fun onStop() {
        super.onStop()
        job?.cancel()
    }

    override fun initViews() {
        findViewById<TextView>(R.id.wifiNameTv)!!.text = wifi.name
        findViewById<ImageView>(R.id.image_one)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.image_two)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.image_three)!!.visibility = View.GONE
        // Only the second and third bars start hidden; the coroutine shows each one in turn and
        // then swaps it for its image.
        findViewById<ProgressBar>(R.id.progress_bar_two)!!.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar_three)!!.visibility = View.GONE

        try {
            // The try only guards launching; an exception thrown inside the coroutine after a
            // delay is not caught here. The job is cancelled when the dialog stops.
            job = GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                findViewById<ImageView>(R.id.image_one)?.isVisible = true
                findViewById<ProgressBar>(R.id.progress_bar_two)?.isVisible = true
                delay(1000)
                findViewById<ProgressBar>(R.id.progress_bar_two)?.isGone = true
                findViewById<ImageView>(R.id.image_two)?.isVisible = true
                findViewById<ProgressBar>(R.id.progress_bar_three)?.isVisible = true
                delay(500)
                findViewById<ProgressBar>(R.id.progress_bar_three)?.isGone = true
                findViewById<ImageView>(R.id.image_three)?.isVisible = true
                // Reached only after 1000 + 1000 + 500 = 2500 ms without cancellation; the
                // callback runs on the main thread before dismiss.
                connectWifi(pwd)
                dismiss()
            }
        }catch(e:Exception) {
            e.printStackTrace()
        }
    }

}
