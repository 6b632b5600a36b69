package com.ys.module.mine.component

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Tells the user that the account they signed in to has been deleted ([tips]).
 */
class DeleteTipsDialog : DialogFragment() {
    /**
     * Set before show(); it is read only when the dialog is built.
     */
    var tips = ""

    companion object {
        fun newInstance(): DeleteTipsDialog {
            return DeleteTipsDialog()
        }
    }

    /**
     * The single button has no listener, so it only closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(tips)
            .setPositiveButton("知道了", null)
            .create()
    }
}
