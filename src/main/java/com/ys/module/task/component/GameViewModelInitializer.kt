package com.ys.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.ys.module.task.viewmodel.GameViewModel

/**
 * Scoped to the fragment, so repeated calls return the same GameViewModel.
 */
class GameViewModelInitializer(
        private val fragment: Fragment
) : () -> GameViewModel {
    override fun invoke(): GameViewModel {
        return ViewModelProviders.of(fragment).get(GameViewModel::class.java)
    }

}
