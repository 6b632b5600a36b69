/*
 * Shows a results page of device and network details after a Wi-Fi check. Its layout is inflated
 * in onCreateView, and onFragmentFirstVisible then reads that view through requireView to fill in
 * the model, MAC, Wi-Fi IP and a speed figure, and to wire up the back, expand and speed-up
 * controls. A background thread runs ping, parses the average round-trip time and posts it to one
 * text view on the UI thread.
 */
package com.ys.module.walk.component

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresPermission
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.zm.common.BaseFragment
import com.zm.common.util.LogUtils

import java.io.BufferedReader
import java.io.InputStreamReader

import java.util.Locale

import kotlin.concurrent.thread

import magicx.device.DeviceManager

@Route(path = "/module_walk/wifi_safety/complete")
class FragmentWifiComplete : BaseFragment() {
    /**
     * 获取手机型号
     */
    private fun getModel(): String {
        // A null model yields an empty string.
        val model: String = Build.MODEL ?: return ""
        val trimmed = model.trim { it <= ' ' }
        // The trim drops leading and trailing spaces and control characters; the regex then strips
        // every inner whitespace run, so "Pixel 7" becomes "Pixel7".
        return """\s*""".toRegex().replace(trimmed, "")
    }

    /**
     * 获取网络延迟
     */
    private fun getNetDelay() {
        var line = ""
        val pingCmd = "ping -c 4 www.baidu.com"
        // The ping command sends 4 requests, so the read loop below blocks for several seconds
        // until the process closes its output.
        val process = Runtime.getRuntime().exec(pingCmd)
        val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
        var mAvg = ""
        var mLost = ""      // 丢包
        while (bufferedReader.readLine()?.also { line = it } != null) {
            if (line.contains("packet loss")) {
                val index = line.indexOf("received")
                val percentIndex = line.indexOf("%")
                // For "4 packets transmitted, 4 received, 0% packet loss", skipping 10 characters
                // past "received" lands on "0", and the end index keeps the "%", giving "0%".
                mLost = line.substring(index + 10, percentIndex + 1)
            }

            if (line.contains("avg")) {
                // Searching from index 20 skips the "rtt min/avg/max/mdev" label, so for "... =
                // 10.123/20.456/30.789/1.234 ms" this finds the slash after the minimum and the
                // next dot, giving "20", shown as "20ms".
                val slashIndex = line.indexOf("/", 20)
                val dotIndex = line.indexOf(".", slashIndex)
                mAvg = line.substring(slashIndex + 1, dotIndex)
                mAvg += "ms"
            }
        }
        bufferedReader.close()
        process.destroy()
        // View changes must happen on the UI thread. If the fragment is detached, activity is null,
        // or if the page has closed, there is no view, and the result is dropped.
        activity?.runOnUiThread {
            view?.findViewById<TextView>(R.id.tv_net_name_desc_3)?.text = mAvg
        }
    }

    /**
     * 获取IP
     */
    @SuppressLint("WifiManagerLeak")
    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    fun getIpAddressByWifi(): String? {
        val wifiManager: WifiManager? = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The DHCP address integer is turned into dotted IPv4 text.
        return if (wifiManager!=null) Formatter.formatIpAddress(wifiManager.dhcpInfo.ipAddress)else ""
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wifi_complete, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        requireView().findViewById<Toolbar>(R.id.top_toolbar)!!.setNavigationOnClickListener {
            router.back()
        }
        // This is a random whole number from 2 to 5 inclusive; nothing is measured.
        requireView().findViewById<TextView>(R.id.tv_max_internet_speed)!!.text = "网络最大速度：${(2..5).random()}Mb/s"
        requireView().findViewById<TextView>(R.id.tv_device_name)!!.text = "${Build.MANUFACTURER} ${getModel()}(本设备)"
        requireView().findViewById<TextView>(R.id.tv_device_mac)!!.text = DeviceManager.getMacAddress().uppercase(Locale.ROOT)
        requireView().findViewById<TextView>(R.id.tv_net_name_desc_6)!!.text = DeviceManager.getMacAddress().uppercase(Locale.ROOT)
        // The result may be empty if the Wi-Fi service is not returned.
        requireView().findViewById<TextView>(R.id.tv_net_name_desc_5)!!.text = getIpAddressByWifi()
        requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_four)!!.setOnClickListener {
            // Any state other than GONE, including INVISIBLE, is treated as shown and becomes
            // GONE.
            if (requireView().findViewById<ConstraintLayout>(R.id.layout_four_item)!!.visibility == View.GONE) {
                requireView().findViewById<ConstraintLayout>(R.id.layout_four_item)!!.visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.layout_four_item)!!.visibility = View.GONE
            }
        }

        // The ping runs off the UI thread because it blocks. Any failure, such as exec or parsing
        // errors, is only logged, and the delay text then stays unchanged.
        thread {
            try {
                getNetDelay()
            } catch (e : Exception){
                LogUtils.i("网络延迟 error = ${e.message}")
            }
        }

        //网络加速
        requireView().findViewById<AppCompatTextView>(R.id.mb_net_quicken)!!.setOnClickListener {
            // The title and type 29 are passed to the speed page as route arguments.
            router.push("/module_walk/net_speed", mapOf("title" to "安全检测","type" to 29))
        }
    }
}
