package com.ys.module.task.component

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills the @Autowired url, show_toolbar and title of WebViewPageFragment from its route's arguments (ARouter finds it by name). */
class `WebViewPageFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as WebViewPageFragment
        // Without arguments nothing is changed. Each field keeps its current value when its key is
        // absent.
        val arguments = substitute.arguments ?: return
        substitute.url = arguments.getString("url") ?: substitute.url
        substitute.show_toolbar = arguments.getBoolean("show_toolbar", substitute.show_toolbar)
        substitute.title = arguments.getString("title") ?: substitute.title
    }
}
