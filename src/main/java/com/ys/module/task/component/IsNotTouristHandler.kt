/*
 * Answers the page with a Boolean that is true for a non-tourist, not the string "1" that the
 * other handlers send; "0" comes only from an exception.
 */
package com.ys.module.task.component

import configs.Constants

import wendu.webviewjavascriptbridge.WVJBWebView

object IsNotTouristHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            callback.onResult(!Constants.IS_TOURIST)
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
