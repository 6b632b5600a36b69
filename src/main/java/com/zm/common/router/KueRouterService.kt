package com.zm.common.router

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * An ARouter provider that KueRouter.service(path) hands out.
 */
interface KueRouterService : IProvider
