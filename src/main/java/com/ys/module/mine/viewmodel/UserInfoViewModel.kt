package com.ys.module.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.core.Observable
import com.ys.module.mine.repository.UserInfoRepository
import com.ys.module.mine.service.MineService
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.UserLiveData

/**
 * The user signed in on this device, for the account rows and the login button.
 */
class UserInfoViewModel : ViewModel() {
    val repository = UserInfoRepository(MineService.userInfo)

    /** The current user: posted when loaded and on each sign-in, sign-out and deletion. */
    fun getUserInfoLiveData(): Observable<UserInfoEntity> = MineService.userInfo

    /** Changes of the user's information. */
    fun getUserStateLiveData(): LiveData<Int> = UserLiveData.get()

    /** Loads the stored current user; with none, signs in as a tourist (which posts the new user). */
    fun loadUserInfo() {
        // Runs off the main thread in GlobalScope, so it finishes even after the ViewModel is
        // cleared.
        GlobalScope.launch(Dispatchers.IO) {
            val user = repository.database.userInfoDao().onlineUser
            if (user == null) {
                repository.initUser()
            } else {
                // Id, tourist state and token are set before the post, so observers already see
                // them.
                MineService.updateUserInfo(user)
                MineService.userInfo.post(user)
            }
        }
    }
}
