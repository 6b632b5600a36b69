/*
 * Web bridge handler that ignores its data and never answers the callback.
 */
package com.ys.module.task.component

object NoOpWebHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) = Unit
}
