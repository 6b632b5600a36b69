/*
 * Keeps a daily check-in task list in a LiveData, restored from a Gson-encoded list in shared
 * preferences or built from seven default tasks. loadClockList must run first, since punchCard
 * reads clockList.value. Each punch changes an item in place, reposts the same list and writes it
 * back under spKey, so streak counts and timestamps survive restarts.
 */
package com.zm.sport_zy.modle

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.common.Kue
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.sport_zy.bean.ClockItem
import com.zm.sport_zy.util.DateUtil
import configs.getSp
import java.lang.reflect.Type
import java.util.Date

class HwClockViewModel : ViewModel() {


    /**
     * Index i becomes the id of the default item built from it, so ids run 0 to 6 in this order.
     */
    val defaultTasks = listOf(
        "每日打卡",
        "不喝碳酸饮料",
        "吃水果",
        "吃早饭",
        "运动",
        "多喝水",
        "早睡"
    )
    val spKey: String = "SP_CLOCK_LIST"

    val clockList = MutableLiveData<List<ClockItem>>()

    fun loadClockList() {

        var spValue = getSp(Kue.kue).getString(spKey, "")

        if (!StringUtils.isEmpty(spValue)) {

            val listType: Type = object : TypeToken<List<ClockItem?>?>() {}.type
            val list: List<ClockItem>? = Gson().fromJson<List<ClockItem>>(spValue, listType)

            if (!list.isNullOrEmpty()) {
                list.forEach{

                    //超过1天
                    if (System.currentTimeMillis() - (it.lastSaveTime) > (24 * 3600 * 1000)){
                        it.times = 0
                    }
                    //超过当前日期
                    if (System.currentTimeMillis() > it.lastSaveTime) {
                        it.isClocked = false
                    }
                }
                clockList.postValue(list)
                return
            }
        }
        //没有缓存时，使用默认的
        val tempList = mutableListOf<ClockItem>()
        for (i in 0..6) {
            tempList.add(
                ClockItem(
                    id = i,
                    task = defaultTasks[i],
                    isClocked = false,
                    times = 0,
                    lastSaveTime = 0
                )
            )
        }
        clockList.postValue(tempList)

    }

    fun punchCard(position: Int) {

        val list = clockList.value
        val clockItem: ClockItem? = list?.get(position)
        // A null item, including one missing because the postValue from loadClockList has not
        // landed yet, falls through to the already-punched toast.
        if (clockItem != null && !clockItem.isClocked) {

            ToastUtils.toast("打卡成功")
            clockItem.isClocked = true

            //记录时间
            val currentDate = DateUtil.getDayLastTime(Date())
            val saveData = currentDate.time

            // saveData comes from the current date, and times grows by one unless it lies more
            // than 24 hours behind now.
            if (System.currentTimeMillis() - saveData > (24 * 3600 * 1000)) {
                clockItem.times = 0
            } else {
                clockItem.times = clockItem.times + 1
            }

            clockItem.lastSaveTime = saveData

            clockList.postValue(list)
            getSp(Kue.kue).edit { putString(spKey, Gson().toJson(list)) }

        } else {
            ToastUtils.toast("当天已打卡，明天再来吧~")
        }
    }

}
