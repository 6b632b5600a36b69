/*
 * A non-cancelable, background-free dialog asks the user to accept the user agreement and privacy
 * policy. Accepting writes two SharedPreferences flags and dismisses, which then runs
 * dismissCallback. When dynamic review state is off, declining or tapping the root view does the
 * same. When it is on, declining only calls onNotAgreeAndInYunkongChannel. The agreement and
 * policy links go to callbacks the caller sets.
 */
package com.ys.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import com.ys.module.walk.R
import com.zm.common.Kue
import configs.Constants
import configs.getSp
import timber.log.Timber

class UserAgreementDialog : DialogFragment() {
    /**
     * Records whether the window's decor view was GONE at onStop, so onStart can hide the dialog
     * again instead of letting it reappear.
     */
    private var gone = false
    private val TAG = "ShoesTipsDialog"
    var userAgreementCallback: () -> Unit = {}
    var privacyPolicyCallback: () -> Unit = {}
    var dismissCallback: () -> Unit = {}
    var onNotAgreeAndInYunkongChannel: () -> Unit = {}

    companion object {
        fun newInstance(): UserAgreementDialog = UserAgreementDialog()
    }

    /**
     * Only this dismiss path runs dismissCallback, because plain dismiss() is not overridden.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (dismissCallback != {}) {
            dismissCallback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 无背景的Dialog
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_agreement, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (gone) dialog?.hide()
    }

    override fun onStop() {
        // Read before super.onStop() so the visibility is captured while the window still exists.
        gone = dialog?.window?.decorView?.visibility == View.GONE
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated")

        // 非动态审核状态下，点击空白处即视为同意并收起
        if (!Constants.DYNAMIC_REVIEW_STATE) {
            view.setOnClickListener {
                // Every accept path writes both flags together.
                getSp(Kue.kue).edit {
                    putBoolean("isShowedUserAgreement", true)
                    putBoolean("isShowedUserZyAgreement", true)
                }
                dismissAllowingStateLoss()
            }
        }

        // Back presses and outside touches cannot close the dialog, so only the handlers below
        // dismiss it.
        isCancelable = false
        requireView().findViewById<TextView>(R.id.tv_agree)!!.setOnClickListener {
            getSp(Kue.kue).edit {
                putBoolean("isShowedUserAgreement", true)
                putBoolean("isShowedUserZyAgreement", true)
            }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_not_agree)!!.setOnClickListener {
            // In review state, declining writes no flags and leaves the dialog open, so the
            // callback's owner decides what happens next.
            if (Constants.DYNAMIC_REVIEW_STATE) {
                onNotAgreeAndInYunkongChannel()
            } else {
                getSp(Kue.kue).edit {
                    putBoolean("isShowedUserAgreement", true)
                    putBoolean("isShowedUserZyAgreement", true)
                }
                dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_user_agreement)!!.setOnClickListener {
            if (userAgreementCallback != {}) {
                userAgreementCallback()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_privacy_policy)!!.setOnClickListener {
            if (privacyPolicyCallback != {}) {
                privacyPolicyCallback()
            }
        }
    }
}
