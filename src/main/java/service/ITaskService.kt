package service

import com.alibaba.android.arouter.facade.template.IProvider

/** "/task/service": refreshes the task page. */
interface ITaskService : IProvider {
    fun refresh(isForceRefresh: Boolean)
    fun refresh(fragmetPath: String)
}
