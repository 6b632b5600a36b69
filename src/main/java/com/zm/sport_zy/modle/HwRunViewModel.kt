/*
 * Tracks the user's step count and server-side ranking data through LiveData. Steps are saved to
 * shared preferences as an SpSaveModel holding the count and a timestamp from
 * DateUtil.getDayLastTime. loadSavedSteps restores them only while the current time has not passed
 * that timestamp. saveStep also uploads a record in a GlobalScope coroutine and posts the returned
 * ranking. The two list loaders fetch JSON arrays and post them only when they pass a size check.
 */
package com.zm.sport_zy.modle

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.ys.module.walk.core.SportStepJsonUtils
import com.zm.common.Kue
import com.zm.common.util.StringUtils
import com.zm.sport_zy.bean.RankEntity
import com.zm.sport_zy.bean.RecordEntity
import com.zm.sport_zy.bean.RecordResEntity
import com.zm.sport_zy.util.DateUtil
import com.zm.sport_zy.util.SpSaveModel
import configs.get
import configs.getArray
import configs.getHttp
import configs.getSp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

class HwRunViewModel : ViewModel() {

    val spKey: String = "SP_HW_STEP"

    val rankList = MutableLiveData<List<RankEntity>>()
    val recordList = MutableLiveData<List<RecordEntity>>()
    var stepLiveData = MutableLiveData<Long>()
    var rankingLiveData = MutableLiveData<Int>()

    fun loadSavedSteps(): Long {

        var spValue = getSp(Kue.kue).getString(spKey, "")

        if (!StringUtils.isEmpty(spValue)) {
            val saveCache = Gson().fromJson(spValue, SpSaveModel::class.java)
            if (saveCache != null) {

                // The stored value is cast to Double and truncated by toLong, so a stored 1234.0
                // restores as 1234.
                val savedValue = saveCache.value as Double
                val timestamp = saveCache.saveTime
                //已过保存当天，步数失效
                val currentTimeMillis = System.currentTimeMillis()
                // An expired cache returns 0 without posting, so stepLiveData keeps whatever it
                // already held.
                if (currentTimeMillis > timestamp) {
                    return 0
                } else {
                    val value = savedValue.toLong()
                    stepLiveData.postValue(value)
                    return value
                }
            }
        }
        return 0
    }

    fun saveStep(step: Long) {

        // The LiveData updates before the write and the upload, so observers see the new step
        // count even if the request fails.
        stepLiveData.postValue(step)

        getSp(Kue.kue).edit {
            //记录时间
            val currentDate = DateUtil.getDayLastTime(Date())
            val saveData = currentDate.time
            putString(spKey, Gson().toJson(SpSaveModel(saveData, step)))
        }

        GlobalScope.launch {
            getHttp(Kue.kue).post {
                url = "/huawei/addRecord"
                synch = true
                // Duration is steps divided by 2.7 and truncated, so 5400 steps sends 2000.
                // Distance and calories are computed by SportStepJsonUtils from the same step
                // count.
                data = mutableMapOf(
                    "date" to DateUtil.formatDate(Date(), "yyyy-MM-dd"),
                    //时长=步数除以2.7
                    "duration" to (step / 2.7).toInt(),
                    //公里数
                    "kilometres" to SportStepJsonUtils.getDistanceByStep(step),
                    //卡路里
                    "calories" to SportStepJsonUtils.getCalorieByStep(step)
                )
            }.apply {
                // The response is read as a RecordResEntity, and its ranging field feeds
                // rankingLiveData only when parsing yields an object.
                var recordResEntity: RecordResEntity? = this?.get(RecordResEntity::class.java)
                if(recordResEntity != null){
                    rankingLiveData.postValue(recordResEntity.ranging)
                }
            }
        }
    }

    fun loadRecordList() {
        GlobalScope.launch {
            try {
                getHttp(Kue.kue).post {
                    url = "/huawei/recordList"
                    synch = true
                }.apply {
                    val entities = this?.getArray(RecordEntity::class.java)
                    // A missing or empty array leaves recordList unchanged, and the catch below
                    // discards any thrown error.
                    if (entities != null && entities.size > 0) {
                        recordList.postValue(entities)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun loadRankList() {
        GlobalScope.launch {
            try {
                getHttp(Kue.kue).post {
                    url = "/huawei/rankList"
                    synch = true
                }.apply {
                    val entities = this?.getArray(RankEntity::class.java)
                    // At least four entries are required, so a response with three leaves rankList
                    // as it was.
                    if (entities != null && entities.size > 3) {
                        rankList.postValue(entities)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

}
