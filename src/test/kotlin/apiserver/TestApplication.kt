package apiserver

import android.content.ComponentName
import android.content.Intent
import app.MyApplication
import com.ys.module.walk.core.TodayStepService
import com.zm.common.repository.http.HostHelper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as the tests start it (robolectric.properties): its dynamic host setting points the API
 * host at the stand-in server before the app reads it. Robolectric binds a service to a null
 * binder unless told which one to hand out: the step service hands out its own.
 */
class TestApplication : MyApplication() {
    override fun onCreate() {
        HostHelper.saveHost(TestApi.server.hostSetting, this)
        super.onCreate()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, TodayStepService::class.java),
            Robolectric.buildService(TodayStepService::class.java).get().onBind(Intent())
        )
    }
}
