package com.ys.module.task.component

import androidx.lifecycle.Observer

import com.ys.module.task.data.GameCoinEntity

import livedata.CoinInfoLiveData

object WVJBJumpDoubleCoinObserver : Observer<GameCoinEntity> {

    /**
     * Every emission, null included, triggers a coin refresh. The entity is ignored.
     */
    override fun onChanged(gameCoinEntity: GameCoinEntity?) {
        CoinInfoLiveData.refresh()
    }
}
