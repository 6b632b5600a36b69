package com.ys.module.walk.dialog

import android.text.InputType
import android.widget.EditText

/**
 * Switches the Wi-Fi password field between hidden and shown text.
 */
object WifiManagerUtils {
    private const val PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    private const val VISIBLE = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

    fun isPasswordInputTypePassword(editText: EditText): Boolean = editText.inputType == PASSWORD

    /** Shows the text when it was hidden ([isPassword]), hides it otherwise; the cursor stays at the end. */
    fun changePwdInputType(editText: EditText, isPassword: Boolean) {
        editText.inputType = if (isPassword) VISIBLE else PASSWORD
        editText.setSelection(editText.text.length)
    }
}
