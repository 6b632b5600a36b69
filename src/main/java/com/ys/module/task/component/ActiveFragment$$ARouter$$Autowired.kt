package com.ys.module.task.component

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills the @Autowired url of ActiveFragment from its route's arguments (ARouter finds it by name). */
class `ActiveFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as ActiveFragment
        // A missing argument or bundle keeps the current url.
        substitute.url = substitute.arguments?.getString("url") ?: substitute.url
    }
}
