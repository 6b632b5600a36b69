package com.ys.module.task.component

import androidx.lifecycle.Observer
import com.ys.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData

object JumpDoubleCoinObserver: Observer<GameCoinEntity> {
    /**
     * The entity is ignored; each change just refreshes coin info.
     */
    override fun onChanged(t: GameCoinEntity) {
        CoinInfoLiveData.refresh()
    }
}
