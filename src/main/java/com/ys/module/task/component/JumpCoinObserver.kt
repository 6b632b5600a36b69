/*
 * Observer for jump coin results: each change, a null entity included, goes to
 * WVJBWebViewHelper.showJumpAdDialog with the view model and web view, and then CoinInfoLiveData
 * is refreshed.
 */
package com.ys.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ys.module.task.data.GameCoinEntity
import com.ys.module.task.viewmodel.GameViewModel

import livedata.CoinInfoLiveData

import wendu.webviewjavascriptbridge.WVJBWebView

class JumpCoinObserver(
        private val fragment: Fragment,
        private val viewModel: Lazy<GameViewModel>,
        private val webview: WVJBWebView
) : Observer<GameCoinEntity> {

    override fun onChanged(gameCoinEntity: GameCoinEntity?) {
        WVJBWebViewHelper.showJumpAdDialog(fragment, gameCoinEntity, viewModel.value, webview)
        CoinInfoLiveData.refresh()
    }
}
