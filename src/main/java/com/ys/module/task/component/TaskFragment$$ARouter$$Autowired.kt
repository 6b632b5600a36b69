/*
 * Fills TaskFragment's url from its arguments bundle during router injection, keeping the current
 * value when the bundle has no "url" string.
 */
package com.ys.module.task.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TaskFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TaskFragment
        // Throws if the fragment has no arguments bundle.
        substitute.url = substitute.arguments!!.getString("url") ?: substitute.url
    }
}
