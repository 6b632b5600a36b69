package apiserver

import app.MyApplication
import com.zm.common.repository.http.HostHelper

/**
 * The app as the tests start it (robolectric.properties): its dynamic host setting points the API
 * host at the stand-in server before the app reads it.
 */
class TestApplication : MyApplication() {
    override fun onCreate() {
        HostHelper.saveHost(TestApi.server.hostSetting, this)
        super.onCreate()
    }
}
