package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import configs.Constants
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 刷新邀请码二维码
 */
internal class WVJBShareTextToWxHandler(
    private val viewModel: Lazy<GameViewModel>
) : WVJBHandler<Any, Any> {

    /**
     * No result is sent when KueRouter.context is null.
     */
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        if (null != KueRouter.context) {
            // Both branches answer "1". The lazy view model is only created when an invite code
            // exists.
            if (Constants.INVITE_CODE.length > 0) {
                viewModel.value.loadShareQrcode()
                callback.onResult("1")
            } else {
                ToastUtils.toast("用户邀请码为空")
                callback.onResult("1")
            }
        }
    }
}
