/*
 * Holds the walk screen's state as LiveData and fills it from WalkRepository, plus one direct HTTP
 * call for news. Data arrives by two paths. Trigger fields drive switchMap sources that re-query
 * the repository whenever a trigger is set. Fetch methods launch GlobalScope coroutines that post
 * their results into MutableLiveData. The activity-bubble index is shared state:
 * onActivityBubbleClick reads it and advances it, and recordStep throttles step saving with
 * lastSaveTime.
 */
package com.ys.module.walk.viewmodeule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.ys.module.walk.data.ActivityBubbleEntity
import com.ys.module.walk.data.ActivityEntity
import com.ys.module.walk.data.AddCoin
import com.ys.module.walk.data.CanExchangeCoin
import com.ys.module.walk.data.ChargeCoin
import com.ys.module.walk.data.ChargeStatusCoin
import com.ys.module.walk.data.FloatRedPackageList
import com.ys.module.walk.data.NewActivityAll
import com.ys.module.walk.data.NewsEntity
import com.ys.module.walk.data.RandomCoin
import com.ys.module.walk.data.TaskEntity
import com.ys.module.walk.repository.WalkRepository
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils

import configs.errorCode
import configs.get
import configs.http

import data.CalendarEntity
import data.WidgetCheckEntity

import helpers.AnalyticsTracker

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import utils.download.DownloadEntrance

class WalkViewModel : ViewModel() {
    /**
     * Starting at 0 means the first recordStep call always saves, since the current time minus 0
     * exceeds saveInterval.
     */
    private var lastSaveTime = 0L
    private val canExchangeCoinResult = MutableLiveData<CanExchangeCoin>()
    private val exchangeStepResult = MutableLiveData<Int>()
    /**
     * The values in the trigger fields are never read; setting one, even to the same value or to
     * null, makes its switchMap call the repository again.
     */
    private val coinListTrigger = MutableLiveData<Int>()
    private val addCoinResult = MutableLiveData<AddCoin>()
    private val activityList = MutableLiveData<List<ActivityEntity>>()
    private val taskList = MutableLiveData<List<TaskEntity>>()
    private val floatRedPackage = MutableLiveData<FloatRedPackageList>()
    private val addFloatRedPackageResult = MutableLiveData<AddCoin>()
    private val newActivityTrigger = MutableLiveData<Void>()
    private val widgetCheckTrigger = MutableLiveData<Int>()
    private val activityCoinTrigger = MutableLiveData<Int>()
    private val currentActivityBubbleIndex = MutableLiveData<Int>()
    private val yellowCalendarTrigger = MutableLiveData<Void>()
    private val chargeCoin = MutableLiveData<ChargeCoin>()
    private val chargeStatus = MutableLiveData<ChargeStatusCoin>()
    private var saveInterval = 60000L


    private val news = MutableLiveData<NewsEntity>();


    /**
     * The repository is queried only while coinList has an active observer; a trigger set before
     * observation starts is delivered once it does.
     */
    private val coinList: LiveData<List<RandomCoin>> = Transformations.switchMap(coinListTrigger) {
        WalkRepository.getCoinList()
    }
    private val activityBubbles: LiveData<List<ActivityBubbleEntity>> = Transformations.switchMap(activityCoinTrigger) {
        WalkRepository.getActivityCoin()
    }
    private val newActivity: LiveData<NewActivityAll> = Transformations.switchMap(newActivityTrigger) {
        WalkRepository.getNewActivityList()
    }
    private val widgetCheck: LiveData<WidgetCheckEntity> = Transformations.switchMap(widgetCheckTrigger) {
        WalkRepository.getWidgetCheck()
    }
    fun getWidgetCheck():LiveData<WidgetCheckEntity>{
        return widgetCheck;
    }

    private val yellowCalendar: LiveData<CalendarEntity> = Transformations.switchMap(yellowCalendarTrigger) {
        WalkRepository.getYellowCalendar()
    }

    fun checkChargeStatus() {
        // GlobalScope coroutines are not tied to this ViewModel and keep running after it is
        // cleared; postValue hands the result to observers on the main thread.
        GlobalScope.launch {
            val coin = WalkRepository.checkChargeStatus()
            chargeStatus.postValue(coin)
        }
    }

    fun onActivityBubbleClick() {
        // Does nothing until a non-empty bubble list has loaded.
        val bubbles = activityBubbles.value?.takeIf { it.isNotEmpty() } ?: return
        // When no index has been posted yet, or a reloaded shorter list leaves it out of range,
        // the first bubble is used.
        val currentIndex = (currentActivityBubbleIndex.value ?: 0).takeIf { it < bubbles.size } ?: 0
        val currentBubble = bubbles[currentIndex]
        val activityUrl = currentBubble.url
        if (activityUrl.isNullOrEmpty()) {
            return
        }
        // Only url_type 1 with a "/module_" path goes through the router. Any other URL, including
        // url_type 1 without that prefix, goes to DownloadEntrance.
        if (currentBubble.url_type == 1 && activityUrl.startsWith("/module_")) {
            KueRouter.pushUri(currentBubble.url)
        }else{
            DownloadEntrance().apply {
                startDownload(BaseApplication.getApp(), 5, activityUrl, "", "", 0)
            }
        }
        // The click is logged for both branches, with an empty string when campaign_id is null.
        AnalyticsTracker.logEvent(
            "user_action",
            listOf(
                "null",
                "index_campaign_qipao_click",
                "null",
                "null",
                currentBubble.campaign_id ?: ""
            )
        )
        // 切换到下一个气泡，到末尾后回到第一个
        if (currentIndex >= bubbles.size - 1) {
            // With 3 bubbles, index 2 wraps to 0 and index 0 becomes 1. postValue is asynchronous,
            // so a second click before it lands reads the old index.
            currentActivityBubbleIndex.postValue(0)
        } else {
            currentActivityBubbleIndex.postValue(currentIndex + 1)
        }
    }

    fun getActivityBubbles(): LiveData<List<ActivityBubbleEntity>> {
        return activityBubbles
    }


    fun getNewActivity(): LiveData<NewActivityAll> {
        return newActivity
    }

    /**
     * These getters return the MutableLiveData itself, so callers can also write to it.
     */
    fun getActivityList(): MutableLiveData<List<ActivityEntity>> {
        return activityList
    }

    fun getAddCoinResult(): MutableLiveData<AddCoin> {
        return addCoinResult
    }

    fun getAddFloatRedPackageResult(): MutableLiveData<AddCoin> {
        return addFloatRedPackageResult
    }


    fun triggerYellowCalendar() {
        // Setting a value requires the main thread, whereas triggerCoinList uses postValue and can
        // be called from any thread.
        yellowCalendarTrigger.value = null
    }

    fun getYellowCalendar(): LiveData<CalendarEntity> {
        return yellowCalendar
    }

    fun fetchCanExchangeCoin() {
        GlobalScope.launch {
            val data = WalkRepository.canExchangeCoin()
            canExchangeCoinResult.postValue(data)
        }
    }

    fun fetchChargeCoin() {
        GlobalScope.launch {
            val data = WalkRepository.getChargeCoin()
            chargeCoin.postValue(data)
        }
    }

    fun getChargeCoin(): MutableLiveData<ChargeCoin> {
        return chargeCoin
    }

    fun getChargeStatus(): MutableLiveData<ChargeStatusCoin> {
        return chargeStatus
    }

    fun triggerWidgetCheck(){
        // Also a main-thread setValue, so this must be called from the main thread.
        widgetCheckTrigger.value = 1
    }

    fun triggerCoinList() {
        coinListTrigger.postValue(1)
    }

    fun getCoinList(): LiveData<List<RandomCoin>> {
        return coinList
    }

    fun getExchangeStepResult(): MutableLiveData<Int> {
        return exchangeStepResult
    }

    fun getCurrentActivityBubbleIndex(): MutableLiveData<Int> {
        return currentActivityBubbleIndex
    }

    fun getCanExchangeCoin(): MutableLiveData<CanExchangeCoin> {
        return canExchangeCoinResult
    }

    fun fetchFloatRedPackage() {
        GlobalScope.launch {
            // Waits 2500 ms before querying; a second call within that time starts a second,
            // independent fetch.
            delay(2500)
            val data = WalkRepository.getUserFloatRedPackage()
            floatRedPackage.postValue(data)
        }
    }

    fun getFloatRedPackage(): MutableLiveData<FloatRedPackageList> {
        return floatRedPackage
    }

    fun triggerNewActivity() {
        newActivityTrigger.value = null
    }

    fun getNews(): MutableLiveData<NewsEntity> {
        return news;
    }

    fun fetchTasks() {
        GlobalScope.launch {
            val data = WalkRepository.getTasks()
            taskList.postValue(data)
        }
    }

    fun getTaskList(): MutableLiveData<List<TaskEntity>> {
        return taskList
    }

    // Saves the step count at most once per saveInterval
    fun recordStep(origin: Long, newStep: Long) {
        // With saveInterval at 60000, a save at t skips a call at t+30000 and saves again at
        // t+61000. Only the origin and newStep of the saving call are stored; values from skipped
        // calls are dropped.
        if (System.currentTimeMillis() - lastSaveTime > saveInterval){
            lastSaveTime = System.currentTimeMillis()
            LogUtils.tag("AboutStep").i("保存步数 origin = $origin , newStep = $newStep")
            WalkRepository.saveStep(origin, newStep)
        }
    }



    fun triggerActivityCoin() {
        activityCoinTrigger.value = 1
    }


    fun exchangeStep(step: Int) {
        GlobalScope.launch {
            val data = WalkRepository.exchangeStep(step)
            exchangeStepResult.postValue(data)
        }
    }

    fun addCoin(position: Int, coin: Int, addDouble: Int = 0) {
        GlobalScope.launch {
            val result = WalkRepository.addCoin(position, coin, addDouble)
            // The posted AddCoin echoes the arguments rather than server data. A null result or a
            // nonzero errorCode posts nothing, so observers get no failure signal.
            if (result?.errorCode == 0) {
                val data = AddCoin(position, coin, addDouble)
                addCoinResult.postValue(data)
            }
        }
    }

    fun addFloatRedPackageCoin(position: Int, coin: Int) {
        GlobalScope.launch {
            // Only the position goes to the server; coin is used solely to build the posted
            // result.
            val result = WalkRepository.addFloatRedPackageCoin(position)
            if (result) {
                val data = AddCoin(position, coin, 0)
                addFloatRedPackageResult.postValue(data)
            }
        }
    }
    fun loadNewsData(params: Map<String, Any?>) {
        // Calls the HTTP client directly instead of the repository, with synch set to false.
        Kue.kue.http.post {
            url = "/news/getNewsList"
            data = params
            synch = false
            then {
                val errorCode = it.errorCode
                // A nonzero errorCode or a body that fails to parse leaves news at its previous
                // value.
                if (errorCode == 0) {
                    try {
                        val body = it.get<NewsEntity>()
                        news.postValue(body)
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }
}
