/*
 * Wraps the app's server endpoints, each built through the getHttp(Kue.kue).post block. Methods
 * that set synch = true read the value that post returns and hand a parsed result straight back to
 * the caller. The others return a MutableLiveData at once and fill it later from then/catch
 * callbacks. The only state shared between methods is the SharedPreferences from Kue.kue.getSp():
 * uploadCID reads stored push ids, initStep writes step values, and getNavTabs caches the raw nav
 * response that jsonToList parses again on later calls.
 */
package com.ys.wfglds.repository

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ys.module.share.data.NewShareQrcodeEntity
import com.ys.wfglds.component.WidgetProvider
import com.ys.wfglds.data.HuaweiSwitchEntity
import com.ys.wfglds.data.InitStepModel
import com.ys.wfglds.data.NavTabEntity
import com.ys.wfglds.data.ReviewStateEntity
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import configs.Constants
import configs.get
import configs.getArray
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import data.AsyTimeEntity
import data.BaseEntity
import java.lang.reflect.Type
import java.net.NetworkInterface
import java.net.URLEncoder
import java.util.Collections
import org.json.JSONObject
import timber.log.Timber
import utils.JsonUtils

object MainRepository {

    /**
     * The server's "data" field is read as a string and parsed a second time, so it must itself
     * hold JSON object text; a missing or blank field also ends in null.
     */
    fun postCompetitor(): Map<String, Any>? = getHttp(Kue.kue).post {
        this.url = "/jinpin"
        this.data = mapOf("ver" to Constants.VERSION, "qid" to Constants.QID)
        this.synch = true
    }.let {
        // A null response makes this comparison false, so a failed request returns null without
        // reaching the parser.
        if (it?.getErrorCode() == 0) {
            try {
                val body = JSONObject(it.data)
                if (body.has("data")) {
                    val dataString = body.getString("data")
                    if (dataString.isNotBlank() && dataString.isNotEmpty()) {
                        val dataObj = JSONObject(dataString)
                        // Returns the map produced by JsonUtils.toMap. Any parse failure is logged and the
                        // method falls through to null, as a nonzero error code does.
                        return@let JsonUtils.toMap(dataObj)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        null
    }

    /**
     * The LiveData is returned before the request finishes; any successful response posts true
     * without looking at the body, and any failure posts false.
     */
    fun getToken(): LiveData<Boolean> {
        val tokenObser = MutableLiveData<Boolean>()
        getHttp(Kue.kue).post {
            url = "/refresh"
            then<HttpResponse> {
                tokenObser.postValue(true)
            }
            catch {
                tokenObser.postValue(false)
            }
        }
        return tokenObser
    }

    /**
     * With a null response the safe call skips parsing and the method returns null.
     */
    fun getReviewState() = getHttp(Kue.kue).post {
        url = "/huawei/switchStatus";synch = true
    }?.get<ReviewStateEntity>()


    fun getAsyTime(): AsyTimeEntity? = getHttp(Kue.kue).post {
        url = "/getAsyncTime"
        // The URL-encoded manufacturer is sent unless it encodes to an empty string, in which case
        // the encoded brand is sent instead; for example, an empty MANUFACTURER with brand "abc"
        // sends "abc".
        data = mapOf("device_brand" to if (URLEncoder.encode(Build.MANUFACTURER, "UTF-8").isNotEmpty()) URLEncoder.encode(Build.MANUFACTURER,"UTF-8") else URLEncoder.encode(Build.BRAND,"UTF-8"))
        synch = true
    }.let {
        if (it?.getErrorCode() == 0) {
            try {
                // Parse exceptions are swallowed here, so a bad body gives the same null as a
                // nonzero error code.
                return@let it.get<AsyTimeEntity>()
            } catch (e: Exception) {
            }
        }
        null
    }


    fun getJGSwitch():LiveData<Boolean>{
        val jgSwitchObser=MutableLiveData<Boolean>()
        getHttp(Kue.kue).post {
            url =  "/push/aurora_state"
            synch = false
            then<HttpResponse>{
                try {
                    val huaweiSwitchEntity=it.get<HuaweiSwitchEntity>()
                    // Only the exact string "1" posts true. A different state, a parse exception
                    // and a request failure all post false, so observers cannot tell them apart.
                    if (huaweiSwitchEntity.state=="1"){
                        jgSwitchObser.postValue(true)
                    }else{
                        jgSwitchObser.postValue(false)
                    }
                }catch (e:Exception){
                    jgSwitchObser.postValue(false)
                }
            }
            catch { jgSwitchObser.postValue(false) }
        }
        return jgSwitchObser
    }

    fun uploadCID(){
        // The udi is always sent, and each vendor id is added only when its stored value is
        // non-empty. For example, with only GETUI_CID and XM_CID stored, the map holds udi,
        // getui_cid and xm_cid.
        var map=mutableMapOf("udi" to Constants.UDI)
        var getuiCid=Kue.kue.getSp().getString("GETUI_CID","")
        if (!getuiCid.isNullOrEmpty()){
            map["getui_cid"]= getuiCid
            Timber.tag("uploadCID").d("getui_cid:$getuiCid")
        }
        var oppoCid=Kue.kue.getSp().getString("OPPO_CID","")
        if (!oppoCid.isNullOrEmpty()){
            map["oppo_cid"]= oppoCid
            Timber.tag("uploadCID").d("oppo_cid:$oppoCid")
        }
        var vivoCid=Kue.kue.getSp().getString("VIVO_CID","")
        if (!vivoCid.isNullOrEmpty()){
            map["vivo_cid"]= vivoCid
            Timber.tag("uploadCID").d("vivo_cid:$vivoCid")
        }
        var huaweiCid=Kue.kue.getSp().getString("HUAWEI_CID","")
        if (!huaweiCid.isNullOrEmpty()){
            map["huawei_cid"]= huaweiCid
            Timber.tag("uploadCID").d("huawei_cid:$huaweiCid")
        }
        var xmCid=Kue.kue.getSp().getString("XM_CID","")
        if (!xmCid.isNullOrEmpty()){
            map["xm_cid"]= xmCid
            Timber.tag("uploadCID").d("xm_cid:$xmCid")
        }
        // The outcome is only logged; nothing is retried and nothing reaches the caller.
        getHttp(Kue.kue).post {
            url = "/push/cid_upload"
            data = map
            then<HttpResponse> {
                it.apply {
                    LogUtils.tag("uploadCID").d("onReceiveClientId -> cid上报成功 ${data}") }
            }
            catch {
                LogUtils.tag("uploadCID").e("onReceiveClientId -> clientid = 为空")
            }
        }
    }

    //替换计步数据
    fun initStep(){
        // The server's initStep is written to both InitStep and StepSum, with the current time
        // stored as InitStepSaveTime; a null initStep is stored as 0.
        getHttp(Kue.kue).post {
            url = "/step/getInitStep"
            synch=false
            then <HttpResponse>{
                var initStepBackBean = it.get<InitStepModel>()
                var editor = Kue.kue.getSp().edit()
                editor.putLong("InitStep", (initStepBackBean.initStep ?: 0).toLong())
                editor.putLong("InitStepSaveTime", System.currentTimeMillis())
                editor.putLong("StepSum", (initStepBackBean.initStep ?: 0).toLong())
                LogUtils.tag("AboutStep").d("step from server  = ${initStepBackBean.initStep ?: 0}")
                editor.apply()
                // Runs after apply(), whose in-memory update is already visible, so the widget can
                // read the new step values.
                WidgetProvider.updateWidget(Kue.kue.context)
            }
        }
    }

    //获取路由标签
    fun getNavTabs(): List<NavTabEntity>?{
        // A synchronous call, so the caller waits for the response before the fallback logic runs.
        val navResponse = getHttp(Kue.kue).post {
            url = "/nav/getNewNav";
            synch=true
        }
        LogUtils.tag("navTabData").i(navResponse.toString())
        val dataList: List<NavTabEntity>? = if(navResponse != null) navResponse.getArray<NavTabEntity>() else null
        // A server list counts as usable only with at least 3 tabs. Otherwise the cached raw
        // response is used if it parses to 3 or more tabs, and if not, the built-in
        // Constants.SP_NAV_CONFIG is used. For example, 2 tabs from the server and 4 in the cache
        // return the cached 4.
        if (navResponse==null||dataList==null||dataList.isEmpty() ||dataList.size<3){
            val navConfig = Kue.kue.getSp().getString("SP_NAV_CONFIG","")
            if (StringUtils.isEmpty(navConfig)){
                return jsonToList(Constants.SP_NAV_CONFIG)
            }else{
                val cachedList = jsonToList(navConfig!!)
                if ((cachedList?.size?:0)>=3){
                    return cachedList
                }
                return jsonToList(Constants.SP_NAV_CONFIG)
            }
        }else{
            val editor = Kue.kue.getSp().edit()
            // The raw body is stored rather than the list because jsonToList later expects the
            // whole envelope with its "data" field.
            editor.putString("SP_NAV_CONFIG", navResponse.data)
            editor.apply()
            return dataList
        }
    }

    /**
     * Returns null when invitationCode is absent or empty, when the response is null, or when
     * reading or parsing throws; the exception is logged.
     */
    fun postRewardWXInvitation(rwxi: JSONObject): BaseEntity? {
        if (rwxi.has("invitationCode")){
            try {
                val invitation_code = rwxi.getString("invitationCode")
                if (invitation_code.isNotEmpty()){
                    Timber.tag("OpenInstall").d("用户填写别人的邀请码完成任务:$invitation_code")
                    val response =
                        getHttp(Kue.kue).post {
                            url = "/userInvitation/invitationOtherUser"
                            data =
                                mapOf(
                                    "ver" to Constants.VERSION,
                                    "qid" to Constants.QID,
                                    "invitation_code" to invitation_code
                                )
                            synch = true
                        }
                    if (response != null) {
                        return response.get<BaseEntity>()  }
                }
            }catch (e:Exception){
                Timber.tag("OpenInstall").e(e)
            }
        }
        return null
    }

    /**
     * The LiveData receives a value only on success; a failed request posts nothing, so observers
     * never fire.
     */
    fun newShareCode():LiveData<NewShareQrcodeEntity>{
        var newShareQrcodeData = MutableLiveData<NewShareQrcodeEntity>()
        getHttp(Kue.kue).post {
            url = "/shareQrcode/switchShare"
            synch = false
            then<HttpResponse> {
                var newShareQrCodeBackBean = it.get<NewShareQrcodeEntity>()
                newShareQrcodeData.postValue(newShareQrCodeBackBean)
            }
        }
        return newShareQrcodeData
    }

    /**
     * Expects a JSON object whose "data" field holds the tab array. Input that is not a JSON
     * object, or that lacks "data", throws from here and out of getNavTabs.
     */
    fun jsonToList(json : String) : List<NavTabEntity>? {
        val listType: Type = object : TypeToken<List<NavTabEntity?>?>() {}.type
        val gson = Gson()
        val jsonObject =  JSONObject(json)
        val dataStr:String = jsonObject.get("data").toString()
        return gson.fromJson(dataStr, listType)
    }

    /**
     * Looks for the interface named wlan0 in any letter case. It returns "" when that interface
     * has no hardware address, and the fixed fallback when none is found or enumeration throws.
     */
    private fun getMacAddress(): String? {
        try {
            val all: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.getName().equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress
                if (macBytes == null) {
                    return ""
                }
                val mac = StringBuilder()
                for (b in macBytes) {
                    // Each byte is printed as two uppercase hex digits and a colon, and Java's
                    // formatter shows a negative byte such as -1 as "FF"; so bytes 0x0A and 0x1B
                    // give "0A:1B:" before trimming.
                    mac.append(String.format("%02X:", b))
                }
                // Removes the trailing colon, and the guard leaves an empty hardware address as
                // "".
                if (mac.length > 0) {
                    mac.deleteCharAt(mac.length - 1)
                }
                return mac.toString()
            }
        } catch (ex: java.lang.Exception) {
        }
        return "02:00:00:00:00:00"
    }
}
