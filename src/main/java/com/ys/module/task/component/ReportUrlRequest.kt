package com.ys.module.task.component

import com.zm.common.repository.http.okhttp.KueOkHttp

class ReportUrlRequest(private val map: Map<String, *>) :

        (KueOkHttp.RequestWrapper) -> Unit {
    /**
     * Sets only the path and body; map is sent as the request data.
     */
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.url= "/report/joinGame"
        request.data=map
    }

}
