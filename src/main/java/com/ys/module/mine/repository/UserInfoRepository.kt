/*
 * Handles the account lifecycle: tourist sign-in, phone and WeChat login, account deletion, phone
 * and WeChat binding, and a one-time invitation reward claim. Successful flows share one path:
 * parse a UserInfoEntity from the response, set its member and online flags, hand it to
 * MineService, write it to the local user table, then post it to the injected liveData and to the
 * global LiveData hubs so screens refresh. Tourist and deletion flows empty the table before
 * inserting, while login flows mark every row offline and then insert. Requests built with synch =
 * true block the calling thread and return the response, so callers need a background thread; the
 * other requests report through then and catch callbacks.
 */
package com.ys.module.mine.repository

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.chongdian.datareport.BigDataReportHelp
import com.jeremyliao.liveeventbus.core.Observable
import com.umeng.analytics.MobclickAgent
import com.ys.module.mine.component.DeleteTipsDialog
import com.ys.module.mine.livadata.PhoneLoginFailLiveData
import com.ys.module.mine.service.MineService
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.util.ToastUtils
import configs.API
import configs.Constants
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import data.BaseEntity
import data.UserInfoEntity
import helpers.Analytics
import livedata.BooleanLiveDataHub
import livedata.CoinInfoLiveData
import livedata.LoginLiveData
import livedata.UserLiveData
import livedata.WxBindStateLiveData
import magicx.device.DeviceManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import service.IQueryBalanceService
import timber.log.Timber
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * liveData receives every user entity produced by the delete, tourist, phone login and WeChat
 * login flows, including failed phone logins that carry only error fields.
 */
class UserInfoRepository(val liveData: Observable<UserInfoEntity>) {

    /**
     * Looked up through ARouter once, when the repository is constructed.
     */
    val queryBalanceService = ARouter.getInstance().navigation(IQueryBalanceService::class.java)
    /**
     * Lazy, so the database helper is only reached on first use rather than at construction.
     */
    val database by lazy { UserDatabaseHelper.getInstance().userDatabase }

    /**
     * Posts /user/delete asynchronously and treats the returned entity as the new local user: a
     * non-member, online user with delete set to true.
     */
    fun userDelete() {
        Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW;url = "/user/delete";then { response ->
            val userInfoEntity = response.get<UserInfoEntity>()
            userInfoEntity.member = 0
            userInfoEntity.online = 1
            userInfoEntity.delete = true
            MineService.updateUserInfo(userInfoEntity)
            // Clearing first leaves this entity as the only row in the table.
            database.userInfoDao().deleteAll()//插入前先删除
            database.userInfoDao().insert(userInfoEntity)
            // Delete and tourist flows post false here, while phone and WeChat logins post true.
            BooleanLiveDataHub.post(false)
            liveData.post(userInfoEntity)
            UserLiveData.get().postValue(0)//用户信息变更
            val sp = Kue.kue.getSp()
            // refreshRWXI marks a pending invitation reward, and invitationCode holds a JSON
            // object text whose invitationCode key postRewardWXInvitation reads.
            val rewardPending = sp.getBoolean("refreshRWXI", false)
            val invitationObject = sp.getString("invitationCode", "")
            // With no stored code the pending flag is cleared, so later flows skip the claim
            // entirely.
            if (invitationObject == null || invitationObject.isEmpty()) {


                sp.edit {
                    putBoolean(
                        "refreshRWXI",
                        false
                    )
                }//无invitationCode，无需执行
            } else {
                val invitationCodeJson = JSONObject(invitationObject)
                if (rewardPending) {


                    // The flag is cleared before the request is launched, so a second delete or
                    // tourist init arriving before the request finishes will not claim the reward
                    // again.
                    sp.edit {
                        putBoolean(
                            "refreshRWXI",
                            false
                        )
                    }//只执行一次本任务
                    // postRewardWXInvitation makes a synchronous request, so it runs inside a
                    // coroutine rather than on the callback thread.
                    GlobalScope.launch {
                        val result = postRewardWXInvitation(invitationCodeJson)
                        if (result != null) {
                            val errorCode = result.errorCode
                            if (errorCode != null) {
                                // Only errorCode 0 refreshes coin info and sets refreshFlags; a
                                // null or non-zero code is only logged below.
                                if (errorCode == 0) {//领取成功
                                    CoinInfoLiveData.get().updateData()//刷新用户积分信息
                                    val sp = Kue.kue.getSp()

                                    sp.edit {
                                        putBoolean(
                                            "refreshFlags",
                                            true
                                        )
                                    }
                                }
                            }
                            Timber.tag("OpenInstall").d("获取返回参数:" + result.errorCode + " & " + result.errorMessage)
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * Switches a logged-in member back to a fresh tourist account; a current user with member
     * other than 1, or no online user at all, leaves everything unchanged. It runs in a coroutine
     * because initTourist blocks on its request.
     */
    fun logOutToTourist() {
        GlobalScope.launch {
            try {
                val onlineUser = database.userInfoDao().onlineUser
                if (onlineUser != null) {
                    if (onlineUser.member == 1) {
                        //当前用户是会员登录
                        database.userInfoDao().deleteByUid(Constants.UID)
                        initTourist()//初始化游客
                    }
                }
            } catch (e: Throwable) {
                // Database or network failures are swallowed, so a failure partway can leave the
                // member row deleted without a tourist inserted.
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取客服QQ
     */
    fun getContractQQ(): String {
        // synch = true makes the call return the response directly, and the result may be null.
        val http = Kue.kue.getHttp().get {
            url = "/getContactQQ";synch = true
        }
        val errorCode = http?.getErrorCode()
        // This default text is returned whenever the response is null or its errorCode is not 0.
        var strQQ = "加qq:123456789"
        if (errorCode == null || errorCode != 0) {

        } else {
            // The response data is parsed as a JSON object and its data field is returned as the
            // contact text.
            val json = JSONObject(http!!.data)
            strQQ = json.getString("data")
        }
        return strQQ
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): LiveData<UserInfoEntity> {
        // A new LiveData is made on each call, so callers must observe the returned instance; it
        // gets the parsed entity on success and null on a request error.
        val liveData = MutableLiveData<UserInfoEntity>()
        Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW
            url = "/user"
            then { response ->
                liveData.postValue(response.get<UserInfoEntity>())
            }
            this.catch { error ->
                liveData.postValue(null)
            }
        }
        return liveData
    }


    fun loginByWechat(code: String) {
        // Exchanges the OAuth code for openid and access_token at the WeChat endpoint, then passes
        // both to sendToServer for the actual login.
        val httpBuilder = HttpUrl.parse(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=" + "authorization_code"
        )!!.newBuilder()
        val mOkHttpClient = OkHttpClient()
        val request = Request.Builder().url(httpBuilder.build()).get().build()
        val call = mOkHttpClient.newCall(request)
        // LoginLiveData goes to 0 when the exchange starts, to 2 on any failure here or in
        // sendToServer, and to 1 only when sendToServer stores the user.
        LoginLiveData.get().postValue(0)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("loginByWechat", e.message.toString())
                ToastUtils.toast("登录失败，请求微信错误")
                LoginLiveData.get().postValue(2)
            }

            // getString throws when openid or access_token is absent, for example in an error
            // reply, and that lands in the catch as a parse failure. A null body posts nothing,
            // leaving LoginLiveData at 0.
            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        val json = JSONObject(responseBody.string())
                        val openId = json.getString("openid")
                        val accessToken = json.getString("access_token")
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                            sendToServer(openId, accessToken)
                            // These are stored right after sendToServer queues its request,
                            // without waiting for its result.
                            Constants.WX_OPENID = openId
                            Constants.WX_ACCESS_TOKEN = accessToken
                        } else {
                            ToastUtils.toast("登录失败，微信openId或accessToken为null")
                            LoginLiveData.get().postValue(2)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.toast("登录失败，微信数据解析失败")
                    LoginLiveData.get().postValue(2)
                }

            }
        })
    }

    /**
     * 发送验证码
     * @param phoneNumber
     */
    fun sendCode(phoneNumber: String) {
        // No then or catch is attached, so neither success nor failure is reported to the caller.
        Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW
            url = "/check/send_code_check"
            data = mapOf(
                "phone" to phoneNumber
            )
        }
    }

    //初始化用户
    fun initUser() {
        // Creates a tourist account only when the table has no online user. initTourist's
        // synchronous request blocks this thread, and any exception is only printed.
        try {
            var userInfoEntity = database.userInfoDao().onlineUser
            if (userInfoEntity == null) {
                initTourist()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    //初始化游客
    private fun initTourist(): Boolean {

        // Registers or reuses a temporary account keyed by Constants.UDI; the synchronous call
        // returns null when there is no response.
        val http = Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW
            url = "/login/temp"
            synch = true
            data = mapOf("udi" to Constants.UDI)
        }
        if (http != null) {
            // Returns true only when an entity was parsed and stored, and false in every other
            // case.
            val userInfoEntity = http.get<UserInfoEntity>()
            if (userInfoEntity != null) {
                // The tourist is stored as a non-member, online user.
                userInfoEntity.member = 0
                userInfoEntity.online = 1
                MineService.updateUserInfo(userInfoEntity)
                // As in userDelete, the table ends up holding just this tourist row.
                database.userInfoDao().deleteAll()//插入前先删除
                database.userInfoDao().insert(userInfoEntity)
                liveData.post(userInfoEntity)
                BooleanLiveDataHub.post(false)
                UserLiveData.get().postValue(0)//用户信息变更

                val sp = Kue.kue.getSp()
                val rewardPending = sp.getBoolean("refreshRWXI", false)
                val invitationObject = sp.getString("invitationCode", "")
                if (invitationObject == null || invitationObject.isEmpty()) {

                    sp.edit {
                        putBoolean(
                            "refreshRWXI",
                            false
                        )
                    }//无invitationCode，无需执行
                } else {
                    // Same one-time invitation reward claim as in userDelete, driven by the same
                    // two preference keys.
                    val invitationCodeJson = JSONObject(invitationObject)
                    if (rewardPending) {

                        sp.edit {
                            putBoolean(
                                "refreshRWXI",
                                false
                            )
                        }//只执行一次本任务
                        GlobalScope.launch {
                            val result = postRewardWXInvitation(invitationCodeJson)
                            if (result != null) {
                                val errorCode = result.errorCode
                                if (errorCode != null) {
                                    if (errorCode == 0) {//领取成功
                                        CoinInfoLiveData.get().updateData()//刷新用户积分信息
                                        val sp = Kue.kue.getSp()

                                        sp.edit {
                                            putBoolean(
                                                "refreshFlags",
                                                true
                                            )
                                        }
                                    }
                                }
                                Timber.tag("OpenInstall").d("获取返回参数:" + result.errorCode + " & " + result.errorMessage)
                            }
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    //初始化游客
    fun initUserTemp(): Boolean {
        // Public entry point for the private tourist initialisation; it blocks the same way.
        return initTourist()
    }

    //手机号登录
    fun phoneLogin(phoneNumber: String, safeCode: String) {
        // Asynchronous phone login; the result reaches observers through liveData,
        // PhoneLoginFailLiveData and toasts.
        Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW
            url = "/login/phone"
            data = mapOf(
                "phone" to phoneNumber, "code" to safeCode, "udi" to Constants.UDI
            )
            then { response ->
                try {
                    val errorCode = response.getErrorCode()
                    // The empty entity is kept on failure so the server error fields can still be
                    // posted to liveData below.
                    var userInfoEntity = UserInfoEntity()
                    var isShowDeleteDialog = false//是否显示删除用户的提示对话框

                    if (errorCode == 0) {
                        userInfoEntity = response.get<UserInfoEntity>()
                        //判断用户是否被注销
                        if (userInfoEntity.deleted == 1) {
                            isShowDeleteDialog = true
                            PhoneLoginFailLiveData.get().postValue(true)
                            showDeleteDialog()
                        } else {
                            // The phone user is stored as member 1 and online 1.
                            DeviceManager.onLogin()
                            userInfoEntity.member = 1
                            userInfoEntity.online = 1
                            // Earlier rows such as the tourist are kept but marked offline, so the
                            // inserted entity is the only online one.
                            database.userInfoDao().setAllUserOffline()

                            database.userInfoDao().insert(userInfoEntity)
                            MineService.updateUserInfo(userInfoEntity)

                            // The analytics profile is signed in with the user id converted to a
                            // string.
                            MobclickAgent.onProfileSignIn(userInfoEntity.id.toString())

                            Analytics.AnalyticsTracker.track(
                                "user_action",
                                listOf("null", "Login_phone_success", "null", "null")
                            )
                            BigDataReportHelp.reportLoginPage("ps")
                            ToastUtils.toast("登录成功")
                        }
                    } else {
                        Analytics.AnalyticsTracker.track(
                            "user_action",
                            listOf("null", "Login_phone_fail", "null", "null")
                        )
                        BigDataReportHelp.reportLoginPage("lpf")
                        ToastUtils.toast("登录失败，" + response.getErrorMessage())
                    }
                    // Both branches copy the server code and message onto the posted entity. For
                    // example, a wrong code posts an empty entity with the server's non-zero
                    // errorCode, while success posts the stored user with errorCode 0.
                    userInfoEntity.errorCode = response.getErrorCode()
                    userInfoEntity.errorMessage = response.getErrorMessage()
                    // Skipped for deleted accounts, so observers never receive a deleted user.
                    if (!isShowDeleteDialog) {
                        liveData.post(userInfoEntity)
                        UserLiveData.get().postValue(0)//用户信息变更
                        BooleanLiveDataHub.post(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Network errors only print and toast, and nothing is posted to liveData or the hubs.
            this.catch { error ->
                error.printStackTrace()
                ToastUtils.toast("登录失败，网络错误")
            }
        }
    }


    //微信登录
    fun sendToServer(openId: String, accessToken: String) {
        Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW
            url = "/login/wx"
            data = mapOf(
                "open_id" to openId, "access_token" to accessToken, "udi" to Constants.UDI
            )
            then { response ->
                val errorCode = response.getErrorCode()
                // The placeholder entity carries only need_bind_phone = true, which observers of
                // liveData use to tell this case apart; LoginLiveData still ends at 2.
                if (errorCode == 1000) {//需要绑定手机号
                    val userInfoEntity = UserInfoEntity("", "", "")
                    userInfoEntity.need_bind_phone = true
                    liveData.post(userInfoEntity)
                    BooleanLiveDataHub.post(false)
                    ToastUtils.toast("登录失败，" + response.getErrorMessage())
                    LoginLiveData.get().postValue(2)
                } else if (response.getErrorCode() == 0) //正常操作
                {
                    try {
                        val userInfoEntity = response.get<UserInfoEntity>()
                        //判断用户是否被注销
                        if (userInfoEntity.deleted == 1) {
                            LoginLiveData.get().postValue(2)
                            showDeleteDialog()
                        } else {
                            // The WeChat user is stored as member 1 and online 1, with
                            // need_bind_phone cleared.
                            DeviceManager.onLogin()
                            userInfoEntity.online = 1
                            userInfoEntity.member = 1
                            MineService.updateUserInfo(userInfoEntity)

                            userInfoEntity.need_bind_phone = false
                            // Existing rows are kept but marked offline before the new user is
                            // inserted as the online one.
                            database.userInfoDao().setAllUserOffline()

                            database.userInfoDao().insert(userInfoEntity)

                            BooleanLiveDataHub.post(true)
                            liveData.post(userInfoEntity)
                            UserLiveData.get().postValue(0)//用户信息变更
                            // 1 is the only success state for LoginLiveData, closing the 0 posted
                            // by loginByWechat.
                            LoginLiveData.get().postValue(1)
                            ToastUtils.toast("登录成功")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.toast("登录失败，数据解析失败")
                        LoginLiveData.get().postValue(2)
                    }
                } else {
                    ToastUtils.toast("登录失败，" + response.getErrorMessage())
                    LoginLiveData.get().postValue(2)
                }
            }
            this.catch { error ->
                ToastUtils.toast("登录失败，服务器异常")
                LoginLiveData.get().postValue(2)
            }
        }
    }


    /**
     * Synchronous WeChat bind that returns the parsed entity, or null when there is no response.
     * Constants.BIND_WX is set only for errorCode 0. WxBindStateLiveData always receives the
     * result, null included.
     */
    public fun sendToServerForBind(openId: String, accessToken: String, type: String): BaseEntity? {
        val http = Kue.kue.getHttp().post {
            baseURL = API.BASE_URL_NEW
            url = "/bind/wx"
            synch = true
            data = mapOf(
                "udi" to Constants.UDI, "open_id" to openId, "access_token" to accessToken, "type" to type
            )
        }
        var baseEntity: UserInfoEntity? = null
        if (http != null) {
            baseEntity = http.get<UserInfoEntity>()
        }
        var errorCode: Int? = baseEntity?.errorCode
        if (errorCode == null || errorCode != 0) {

        } else {
            Constants.BIND_WX = openId
        }
        WxBindStateLiveData.get().postValue(baseEntity)
        return baseEntity
    }

    /**
     * Reports that the user entered someone else's invitation code. It returns null when the key
     * is missing, the code is empty, there is no response, or reading or parsing throws. This
     * request sets no baseURL, unlike the other calls here.
     */
    fun postRewardWXInvitation(invitationCodeJson: JSONObject): BaseEntity? {
        var baseEntity: BaseEntity? = null
        //判断是否填写过邀请码
        if (invitationCodeJson.has("invitationCode")) {
            try {
                //填写上报
                val invitationCode = invitationCodeJson.getString("invitationCode")
                if (invitationCode.length > 0) {
                    Timber.tag("OpenInstall").d("用户填写别人的邀请码完成任务:$invitationCode")
                    val http: HttpResponse? =
                        Kue.kue.getHttp().post {
                            url = "/userInvitation/invitationOtherUser"
                            synch = true
                            data = mapOf(
                                "ver" to Constants.VERSION,
                                "qid" to Constants.QID,
                                "invitation_code" to invitationCode
                            )
                        }
                    Timber.tag("OpenInstall").d(http?.data)
                    if (http != null) {
                        baseEntity = http.get<BaseEntity>()
                    }
                    // The early return and the final return both yield the same baseEntity
                    // variable.
                    return baseEntity
                }
            } catch (e: java.lang.Exception) {
                Timber.tag("OpenInstall").e(e)
            }
        }
        return baseEntity
    }


    /**
     * A single dialog instance, created with the repository, is reused for every deletion notice.
     */
    private val deleteDialog = DeleteTipsDialog.newInstance()
    /**
     * 显示账号已注销的提示
     */
    fun showDeleteDialog() {
        try {
            // Dismissing an already added dialog first prevents the fragment manager from
            // rejecting a second show of the same fragment.
            if (deleteDialog.isAdded) {
                deleteDialog.dismissAllowingStateLoss()
            }

            deleteDialog.tips = "该账号已注销，如有疑问请联系在线客服"
            // The current BaseActivity's fragment manager hosts the dialog; any exception, such as
            // a missing activity or saved state, is swallowed and the dialog is simply not shown.
            deleteDialog.show(BaseActivity.activity.supportFragmentManager, "shoesAddition")

        } catch (e: Throwable) {

        }
    }

    //绑定手机
    fun bindPhoneNumber(phoneNumber: String, code: String): BaseEntity? {

        // Synchronous phone bind that sets Constants.BIND_PHONE only when errorCode is 0, and
        // returns null when there is no response.
        var baseEntity: BaseEntity? = null
        var http: HttpResponse? =
            Kue.kue.getHttp().post {
                baseURL = API.BASE_URL_NEW
                url = "/bind/phone"
                synch = true
                data = mapOf("udi" to Constants.UDI, "phone" to phoneNumber, "code" to code)
            }
        if (http != null) {
            baseEntity = http.get<BaseEntity>()
        }
        var errorCode: Int? = baseEntity?.errorCode
        if (errorCode == null || errorCode != 0) {

        } else {
            Constants.BIND_PHONE = phoneNumber
        }
        return baseEntity
    }

    /**
     * 绑定微信
     */
    fun bindWechat(code: String, type: String) {
        // Same code exchange as loginByWechat, but a network failure is reported through
        // WxBindStateLiveData as errorCode -1 with the exception message.
        val httpBuilder = HttpUrl.parse(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=" + "authorization_code"
        )!!.newBuilder()
        val mOkHttpClient = OkHttpClient()
        val request = Request.Builder().url(httpBuilder.build()).get().build()
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                WxBindStateLiveData.get().postValue(UserInfoEntity().apply { errorCode = -1; errorMessage = e.message })
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        val json = JSONObject(responseBody.string())
                        val openId = json.getString("openid")
                        val accessToken = json.getString("access_token")
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                            // sendToServerForBind is synchronous, so it blocks this OkHttp
                            // callback thread until the bind request returns.
                            sendToServerForBind(openId, accessToken, type)
                            Constants.WX_OPENID = openId
                            Constants.WX_ACCESS_TOKEN = accessToken
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors, and empty openid or token values, only print, so
                    // WxBindStateLiveData receives nothing in those cases.
                    e.printStackTrace()
                }

            }
        })
    }


}
