/*
 * Wraps the walk module's server endpoints in one singleton repository. Two calling styles are
 * used. Methods returning LiveData start an asynchronous request and post either the parsed body
 * or null on failure, so observers must handle null. The other methods set synch to true, block
 * until the response arrives, and return the parsed result, or null when no response came back.
 * Several requests identify the user with Constants.UDI, and the reward calls toast any server
 * error message before returning.
 */
package com.ys.module.walk.repository

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ys.module.walk.data.ActivityBubbleEntity
import com.ys.module.walk.data.CanExchangeCoin
import com.ys.module.walk.data.ChargeCoin
import com.ys.module.walk.data.ChargeStatusCoin
import com.ys.module.walk.data.FloatRedPackageList
import com.ys.module.walk.data.MessageList
import com.ys.module.walk.data.NewActivityAll
import com.ys.module.walk.data.RandomCoin
import com.ys.module.walk.data.TaskEntity
import com.ys.module.walk.data.WalkMessage
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import configs.Constants
import configs.get
import configs.getArray
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import data.BaseEntity
import data.CalendarEntity
import data.WidgetCheckEntity
import org.json.JSONObject
import timber.log.Timber

object WalkRepository {
   /**
    * Exposed to Java callers as a plain field, with no getter or setter.
    */
   @JvmField
   var lazyReportTime:Long = 0

   /**
    * postValue is used rather than setValue because it may be called from any thread, including
    * the thread running the request callback.
    */
   fun getActivityCoin(): LiveData<List<ActivityBubbleEntity>> =
       MutableLiveData<List<ActivityBubbleEntity>>().apply {
           getHttp(Kue.kue).post {
               url = "/activityBubble/getActivityBubble"
               then {
                   this@apply.postValue(getArray(it))
               }
               catch_ { this@apply.postValue(null) }
           }
       }

   fun getCoinList(): LiveData<List<RandomCoin>> =
       MutableLiveData<List<RandomCoin>>().apply {
           getHttp(Kue.kue).post {
               url = "/getRandomCoin/getCoinList"
               data = mapOf("udi" to Constants.UDI)
               then { this@apply.postValue(getArray(it)) }
               catch_ { this@apply.postValue(null) }
           }
       }

   /**
    * Blocking call. A non-empty server error message is shown as a toast, but the parsed entity is
    * still returned. The method returns null only when there is no response at all. addDouble
    * defaults to 0.
    */
   fun addCoin(position: Int, coin: Int, addDouble: Int = 0): BaseEntity? {
       val response = getHttp(Kue.kue).post {
           url = "/getRandomCoin/addCoin"
           data = mapOf(
               "position" to position,
               "coin" to coin,
               "udi" to Constants.UDI,
               "add_double" to addDouble
           )
           synch = true
       }
       response?.run {
           val errorMessage = getErrorMessage()
           if (!errorMessage.isNullOrEmpty()) {
               ToastUtils.toast(errorMessage)
           }
       }
       // Logs the error code and raw body for debugging. These logs print "null" when the response
       // is missing.
       Timber.tag("WalkRepository").d(response?.getErrorCode().toString())
       Timber.tag("WalkRepository").d(response?.data)
       return response?.let { get<BaseEntity>(it) }
   }

   fun exchangeStep(step: Int): Int {
       try {
           val response = getHttp(Kue.kue).post {
               url = "/step/exchange"
               data = mapOf("udi" to Constants.UDI, "step" to step)
               synch = true
           }?.apply {
               val errorMessage = getErrorMessage()
               if (!errorMessage.isNullOrEmpty()) {
                   ToastUtils.toast(errorMessage)
               }
           }
           // A coin count is read only when the error code is 0 and the body is not blank. Every
           // other case returns 0.
           return if (response?.getErrorCode() == 0 && response.data?.isNotEmpty() == true && !response.data!!.isBlank()) {
               val data = response.data;
               // The server sends an empty array as data when nothing was exchanged. For example,
               // {"data":[]} gives 0, while {"data":{"coin":30}} gives 30. Any parse failure falls
               // through to the catch block, which also gives 0.
               return if (JSONObject(data).getString("data") != "[]") {
                   JSONObject(data).getJSONObject("data").getInt("coin")
               } else 0
           } else 0
       } catch (e: Exception) {
           Timber.e(e)
       }
       return 0
   }

   fun getMessage(from: String): LiveData<WalkMessage> {
       return MutableLiveData<WalkMessage>().apply {
           getHttp(Kue.kue).get {
               url = "/message" + "?from=" + from
               then {
                   val messageList = get<MessageList>(it);
                   val list = messageList.list
                   // Only the first message of the list is delivered. An empty or missing list
                   // posts null.
                   this@apply.postValue(if (list.isNullOrEmpty()) null else (messageList.list?.get(0)))
               }
               catch_ { this@apply.postValue(null) }
           }
       }
   }

   /**
    * Blocking call. It returns null when no response came back.
    */
   fun getTasks(): List<TaskEntity>? {
       val response =
           getHttp(Kue.kue).post { url = "/bddTask/getTasks";synch = true; }
       return response?.let { getArray(it) }
   }

   fun getNewActivityList(): LiveData<NewActivityAll> {
       return MutableLiveData<NewActivityAll>().apply {
           getHttp(Kue.kue).get {
               url = "/homePage/getNewActivityList"
               then { this@apply.postValue(get(it)) }
               catch_ { this@apply.postValue(null) }
           }
       }
   }

   fun getYellowCalendar(): LiveData<CalendarEntity> {
       return MutableLiveData<CalendarEntity>().apply {
           getHttp(Kue.kue).get {
               url = "/calendar/getCalendar"
               then { this@apply.postValue(get(it)) }
               catch_ { this@apply.postValue(null) }
           }
       }
   }

   fun getWidgetCheck(): LiveData<WidgetCheckEntity> {
       return MutableLiveData<WidgetCheckEntity>().apply {
           getHttp(Kue.kue).get {
               url = "/widget/check"
               then { this@apply.postValue(get(it)) }
               catch_ { this@apply.postValue(null) }
           }
       }
   }

   fun addFloatRedPackageCoin(position: Int): Boolean {
       val response = getHttp(Kue.kue).post {
           url = "/floatRedPackage/addCoin"
           data = mapOf("position" to position)
           synch = true
       }?.apply {
           val errorMessage = getErrorMessage()
           if (!errorMessage.isNullOrEmpty()) {
               ToastUtils.toast(errorMessage)
           }
       }
       // Success requires error code 0. A missing response counts as failure because null never
       // equals 0.
       return response?.getErrorCode() == 0
   }

   fun getUserFloatRedPackage(): FloatRedPackageList? {
       val response =
           getHttp(Kue.kue).get { url = "/floatRedPackage/getUserFloatRedPackage"; synch = true }
       return response?.let { get<FloatRedPackageList>(it) }
   }

   fun checkChargeStatus(): ChargeStatusCoin? {
       // Blocking query of the charge state. Any non-null response is parsed into
       // ChargeStatusCoin, whatever its error code.
       val response = getHttp(Kue.kue).post { url = "/charge/chargeState";synch = true }
       return response?.let { get<ChargeStatusCoin>(it) }
   }

   fun getChargeCoin(): ChargeCoin? {
       // Blocking claim of the charge reward, parsed the same way as the charge-state query.
       val response = getHttp(Kue.kue).post { url = "/charge/addCoin";synch = true }
       return response?.let { get<ChargeCoin>(it) }
   }

   fun canExchangeCoin(): CanExchangeCoin? {
       val response = getHttp(Kue.kue).post {
           // Blocking query of the coins already received for steps, parsed into CanExchangeCoin.
           url = "/step/getReceivedCoin";
           data = mapOf("udi" to Constants.UDI);
           synch = true
       }
       return response?.let { get<CanExchangeCoin>(it) }
   }

   /*
    * 上次上报步数保存
    * */
   fun saveStep(step: Long, newStep: Long) {
      // Sent asynchronously with no callbacks, so its outcome is never observed here.
      getHttp(Kue.kue).post {
          url = "/userStep/saveStep"
          data = mapOf("step" to step, "newStep" to newStep)
      }
      // The StepChange flag is cleared as soon as the request is started, without waiting for the
      // server's reply.
      getSp(Kue.kue).edit {
          putBoolean("StepChange", false)
      }
  }
}
