package com.ys.module.mine

import android.database.sqlite.SQLiteDatabase
import apiserver.TestApi
import apiserver.await
import apiserver.eventually
import apiserver.mine
import apiserver.openTaskPage
import apiserver.sendBridgeCall
import com.ys.module.mine.repository.UserDatabaseHelper
import com.ys.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseApplication
import androidx.lifecycle.MutableLiveData
import com.ys.module.mine.component.DeleteTipsDialog
import com.ys.module.mine.livadata.PhoneLoginFailLiveData
import com.ys.module.mine.model.FeedBackEditEntity
import com.ys.module.mine.model.FeedBackListEntity
import com.ys.module.mine.repository.FeedBackEditRepository
import com.ys.module.mine.repository.FeedBackListRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.MainActivity
import configs.Constants
import configs.TokenHelper
import livedata.WxBindStateLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = TestApi.server
    private val dao get() = UserDatabaseHelper.getInstance().userDatabase.userInfoDao()

    @Before
    fun freshDatabase() {
        // The helper is a process-wide singleton; each test has an app of its own.
        UserDatabaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Signs in as this device's tourist, as the settings screen does on opening. */
    private fun tourist(): UserInfoViewModel {
        val viewModel = UserInfoViewModel()
        viewModel.loadUserInfo()
        eventually { dao.onlineUser != null }
        return viewModel
    }

    private fun sentCode(viewModel: UserInfoViewModel, phone: String): String {
        server.mine.codes.remove(phone)
        viewModel.repository.sendCode(phone)
        eventually { server.mine.codes.containsKey(phone) }
        return server.mine.codes.getValue(phone)
    }

    @Test
    fun aTouristThenAPhoneLoginMovesTheUserToTheNewAccount() {
        val viewModel = tourist()
        val tourist = dao.onlineUser!!
        assertEquals(0, tourist.member)
        assertTrue(Constants.IS_TOURIST)

        viewModel.repository.phoneLogin("13800000001", sentCode(viewModel, "13800000001"))
        eventually { dao.onlineUser?.id != tourist.id }

        val user = dao.onlineUser!!
        assertEquals(server.mine.current!!.id, user.id)
        assertEquals(1, user.member)
        assertFalse(Constants.IS_TOURIST)
        assertEquals(user.id, Constants.UID)
        assertEquals(server.mine.current!!.token, TokenHelper.getTokenWithoutBearer(BaseApplication.app))
    }

    @Test
    fun aWrongCodeFailsWithTheServersMessage() {
        val viewModel = tourist()
        val tourist = dao.onlineUser!!
        sentCode(viewModel, "13800000002")

        viewModel.repository.phoneLogin("13800000002", "0000")
        eventually { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("登录失败，验证码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(tourist.id, dao.onlineUser!!.id)
        assertTrue(Constants.IS_TOURIST)
    }

    @Test
    fun loggingOutGoesBackToATourist() {
        val viewModel = tourist()
        viewModel.repository.phoneLogin("13800000003", sentCode(viewModel, "13800000003"))
        eventually { dao.onlineUser?.member == 1 }

        viewModel.repository.logOutToTourist()
        eventually { dao.onlineUser?.member == 0 }

        assertTrue(Constants.IS_TOURIST)
        assertEquals(server.mine.tourists[Constants.UDI]!!.id, dao.onlineUser!!.id)
    }

    @Test
    fun bindWxReachesMineServiceWhichAsksWeChat() {
        // The task page's bindWx call, which finds MineService through "/mine/service".
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        sendBridgeCall(openTaskPage(activity), "bindWx", "1")
        eventually { ShadowToast.getTextOfLatestToast() != null }

        // The WeChat stand-in answers as a device without WeChat.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWeChatAccountBindsToOneUserOnly() {
        val viewModel = tourist()
        val openId = "wx-" + System.nanoTime()

        assertEquals(0, viewModel.repository.sendToServerForBind(openId, "access", "1")!!.errorCode)
        assertEquals(openId, Constants.BIND_WX)
        assertEquals(0, WxBindStateLiveData.await()!!.errorCode)

        viewModel.repository.phoneLogin("13800000004", sentCode(viewModel, "13800000004"))
        eventually { dao.onlineUser?.member == 1 }
        val refused = viewModel.repository.sendToServerForBind(openId, "access", "1")!!
        assertEquals(2, refused.errorCode)
        assertEquals("该微信已绑定其他账号", refused.errorMessage)
    }

    @Test
    fun aDeletedAccountIsLeftForANewTouristAndCannotSignInAgain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        val viewModel = tourist()
        viewModel.repository.phoneLogin("13800000005", sentCode(viewModel, "13800000005"))
        eventually { dao.onlineUser?.member == 1 }
        val deleted = dao.onlineUser!!.id

        viewModel.repository.userDelete()
        eventually { dao.onlineUser?.id != deleted }
        assertEquals(0, dao.onlineUser!!.member)
        assertTrue(Constants.IS_TOURIST)

        viewModel.repository.phoneLogin("13800000005", sentCode(viewModel, "13800000005"))
        eventually { activity.supportFragmentManager.findFragmentByTag("shoesAddition") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("shoesAddition") as DeleteTipsDialog
        assertEquals("该账号已注销，如有疑问请联系在线客服", dialog.tips)
        assertEquals(true, PhoneLoginFailLiveData.get().value)
        assertNotEquals(deleted, dao.onlineUser!!.id)
    }

    @Test
    fun sentFeedbackIsListed() {
        tourist()
        val sent = MutableLiveData<FeedBackEditEntity>()
        FeedBackEditRepository(sent).sendFeedBack("步数不准", "qq 123", "")
        assertEquals(2, sent.await()!!.type)

        val list = MutableLiveData<FeedBackListEntity>()
        FeedBackListRepository(list).getList()
        assertEquals(listOf("步数不准"), list.await()!!.list.map { it.content })
    }

    @Test
    fun aMigrationFromVersion1To3KeepsTheStoredUser() {
        val context = BaseApplication.app
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("user").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL(
                "CREATE TABLE user_info(token TEXT NOT NULL DEFAULT '', user_name TEXT NOT NULL DEFAULT '', " +
                        "head_img TEXT NOT NULL DEFAULT '', id INTEGER NOT NULL PRIMARY KEY, " +
                        "need_bind_phone INTEGER NOT NULL DEFAULT 0, errorCode INTEGER DEFAULT 0, errorMessage TEXT DEFAULT '')"
            )
            it.execSQL("INSERT INTO user_info (token, user_name, id) VALUES ('t-1', 'old user', 7)")
            it.version = 1
        }

        val user = dao.onlineUser!!

        assertEquals(7, user.id)
        assertEquals("t-1", user.token)
        assertEquals("old user", user.user_name)
        assertEquals(1, user.member)
        assertEquals(0, user.deleted)
        assertFalse(user.delete)
    }
}
