package service

import com.zm.common.router.KueRouterService

/**
 * The account module's "/mine/service" provider, used by the H5 pages' bridge (bindWx).
 */
interface IMineService : KueRouterService {
    /** Binds WeChat to the signed-in account; [type] is passed on to the server's /bind/wx. */
    fun wechatBind(type: String)
}
