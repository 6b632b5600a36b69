package service

import com.zm.common.router.KueRouterService

/** "/task/service": refreshes the task page. */
interface ITaskService : KueRouterService {
    /**
     * Two overloads; a String argument selects the path one.
     */
    fun refresh(isForceRefresh: Boolean)
    fun refresh(fragmetPath: String)
}
