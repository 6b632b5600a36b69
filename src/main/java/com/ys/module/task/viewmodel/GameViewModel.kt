/*
 * Exposes GameRepository results to observers through one MutableLiveData per request. Each load
 * method starts a GlobalScope coroutine on the default dispatcher, calls the repository method
 * there and publishes the result with postValue, which may be called from a background thread. A
 * failed request posts null (false for widgetToHome), so observers receive that too.
 */
package com.ys.module.task.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ys.module.task.data.GameCoinEntity
import com.ys.module.task.data.ShareQrcodeEntity
import com.ys.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GameViewModel : ViewModel() {

    val winCoin = MutableLiveData<GameCoinEntity>()
    val winDoubleCoin = MutableLiveData<GameCoinEntity>()
    val jumpCoin = MutableLiveData<GameCoinEntity>()
    val jumpDoubleCoin = MutableLiveData<GameCoinEntity>()
    val shareQrcode = MutableLiveData<ShareQrcodeEntity>()
    val widgetToHome=MutableLiveData<Boolean>()
    /**
     * Calls are not deduplicated: each starts its own request, and postValue may drop a value that
     * is overwritten before the main thread delivers it.
     */
    fun loadJumpDoubleCoin(level: Int) {
        GlobalScope.launch {
            val coinEntity = GameRepository.jumpDoubleCoin(level)
            jumpDoubleCoin.postValue(coinEntity)
        }
    }

    fun loadShareQrcode() {
        GlobalScope.launch {
            val shareQrcode = GameRepository.getShareQrcode()
            // The qualifier is needed because the local val shadows the property.
            this@GameViewModel.shareQrcode.postValue(shareQrcode)
        }
    }
    fun loadWidgetToHome() {
        GlobalScope.launch {
            val res = GameRepository.setWidgetToHome()
            widgetToHome.postValue(res)
        }
    }

    fun loadJumpCoin(level: Int) {
        GlobalScope.launch {
            val coinEntity = GameRepository.jumpCoin(level)
            jumpCoin.postValue(coinEntity)
        }
    }

    fun loadWinCoin(level: Int) {
        GlobalScope.launch {
            val coinEntity = GameRepository.winCoin(level)
            winCoin.postValue(coinEntity)
        }
    }

    fun loadWinDoubleCoin(level: Int) {
        GlobalScope.launch {
            val coinEntity = GameRepository.winDoubleCoin(level)
            winDoubleCoin.postValue(coinEntity)
        }
    }
}
