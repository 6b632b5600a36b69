/*
 * Asks for the password of the given Wi-Fi network in a plain dialog. Confirm passes the typed
 * text to callback and then closes; cancel just closes. The eye icon switches the password field
 * between hidden and visible input.
 */
package com.ys.module.walk.dialog

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hacknife.wifimanager.data.Wifi
import com.ys.module.walk.R

class ConnectWithPasswordDialog(context: Context, private val wifi: Wifi, private val callback: ((String) -> Unit)? = null) :
    BaseDialog(context) {

    override fun initViews() {
        findViewById<TextView>(R.id.wifiNameTv)!!.text = wifi.name
        findViewById<TextView>(R.id.confirmTv)!!.setOnClickListener {
            // An empty field gives an empty string. With no callback, confirm only closes the
            // dialog.
            callback?.invoke(findViewById<EditText>(R.id.pwd)!!.text.toString())
            dismiss()
        }

        findViewById<TextView>(R.id.cancelTv)!!.setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.showPasswordSwitchIv)!!.setOnClickListener {
            // The state is read before the switch; the tint is black30 when the field was in
            // password mode and black80 otherwise, and the same flag is passed to
            // changePwdInputType.
            val isInputTypePassword: Boolean = WifiManagerUtils.isPasswordInputTypePassword(findViewById<EditText>(R.id.pwd)!!)

            findViewById<ImageView>(R.id.showPasswordSwitchIv)!!.setColorFilter(context.getColor(if (isInputTypePassword) R.color.black30 else R.color.black80))
            WifiManagerUtils.changePwdInputType(findViewById<EditText>(R.id.pwd)!!, isInputTypePassword)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_connect_password
    }

}
