package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getErrorCode
import configs.getHttp
import data.ShoesRewardEntity

/**
 * The shoe bonus earned with the last reward: refresh asks the server for it after a reward popup
 * closes, and the pages that observe it show it once, then post null.
 */
object ShoesReawrdLiveData : MutableLiveData<ShoesRewardEntity?>() {
    fun refresh() {
        getHttp(Kue.kue).get {
            url = "/shoes/getShoesReward"
            // Posts only on code 0; errors and failed requests leave the value as it was.
            then { if (it.getErrorCode() == 0) postValue(it.get<ShoesRewardEntity>()) }
        }
    }

    fun updateData() = refresh()
}
