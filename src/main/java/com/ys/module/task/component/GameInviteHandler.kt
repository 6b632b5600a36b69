/*
 * Web bridge handler. If an invite code is set, the game view model loads a share QR code;
 * otherwise a toast is shown. The page is answered "1" in both cases.
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import configs.Constants

class GameInviteHandler(val viewModel: Lazy<GameViewModel>) :
    ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        // When KueRouter.context is null nothing runs, and the callback is never answered.
        KueRouter.context?.let {
            when {
                Constants.INVITE_CODE.isNotEmpty() -> {
                    viewModel.value.loadShareQrcode()
                    callback.onResult("1")
                }
                else -> {
                    ToastUtils.toast("用户邀请码为空")
                    callback.onResult("1")
                }
            }
        }
    }
}
