/*
 * ARouter calls inject with a LotteryFragment to copy its "url" argument into the url field, after
 * fetching the SerializationService.
 */
package com.ys.module.task.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LotteryFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as LotteryFragment
        // A missing key gives an empty string, but a null arguments bundle throws.
        target.url = target.arguments!!.getString("url") ?: ""
    }
}
