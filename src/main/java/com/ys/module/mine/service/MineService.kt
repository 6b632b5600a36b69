package com.ys.module.mine.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.ys.module.mine.repository.UserInfoRepository
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import configs.Constants
import configs.TokenHelper
import configs.sp
import data.UserInfoEntity
import service.IMineService
import wechat.WeChatSignIn

/**
 * "/mine/service": the account module for the other modules.
 */
@Route(path = "/mine/service")
class MineService : IMineService {
    /**
     * Used until init passes a context; init(null) keeps the application context.
     */
    private var context: Context = BaseApplication.app

    override fun init(context: Context?) {
        if (context != null) this.context = context
    }

    /** Asks WeChat for an OAuth code and binds the WeChat account it names to the current user. */
    override fun wechatBind(type: String) {
        val asked = WeChatSignIn.requestCode(context) { code ->
            UserInfoRepository(userInfo).bindWechat(code, type)
        }
        // requestCode returning false means no request went out, so the user is told instead.
        if (!asked) ToastUtils.toast("您还未安装微信")
    }

    companion object {
        /** The current user, posted on each sign-in, sign-out and account change. */
        val userInfo: Observable<UserInfoEntity> = LiveEventBus.get("key_user_info", UserInfoEntity::class.java)

        /** Makes [user] the user the app works for: its id, tourist state and API token. */
        fun updateUserInfo(user: UserInfoEntity) {
            Constants.UID = user.id
            // member 0 marks a tourist.
            Constants.IS_TOURIST = user.member == 0
            // apply writes in the background, but readers of the same preferences see the token at
            // once.
            Kue.kue.sp.edit().putString(TokenHelper.KEY, user.token).apply()
        }
    }
}
