package com.ys.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ys.module.task.data.GameCoinEntity
import com.ys.module.task.viewmodel.GameViewModel
import livedata.CoinInfoLiveData

class ZmX5JumpCoinObserver(
    private val fragment: Fragment,
    private val viewModel: Lazy<GameViewModel>,
    private val webview: ZmX5WebView
): Observer<GameCoinEntity> {
    override fun onChanged(t: GameCoinEntity) {
        ZmX5WebViewHelper.showJumpAdDialog(fragment,t,viewModel.value,webview)
        CoinInfoLiveData.refresh()
    }
}
