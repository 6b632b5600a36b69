package com.ys.module.task.component

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills the @Autowired url of ChargGameFragment from its route's arguments (ARouter finds it by name). */
class `ChargGameFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as ChargGameFragment
        // A missing argument, or no arguments bundle at all, keeps the current url.
        substitute.url = substitute.arguments?.getString("url") ?: substitute.url
    }
}
