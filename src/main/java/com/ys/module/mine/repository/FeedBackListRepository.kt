/*
 * Fetches the feedback list with a POST that has no body and posts the parsed FeedBackListEntity
 * to the LiveData given at construction. If parsing fails, the error is printed and nothing is
 * posted.
 */
package com.ys.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.ys.module.mine.model.FeedBackListEntity
import com.zm.common.Kue
import configs.get
import configs.getHttp

class FeedBackListRepository(private val feedBackList: MutableLiveData<FeedBackListEntity>) {
    fun getList() {
        getHttp(Kue.kue).post {
            url = "/user/feedback/list"
            then {
                try {
                    val entity = it.get(FeedBackListEntity::class.java)
                    feedBackList.postValue(entity)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
