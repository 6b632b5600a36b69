package com.ys.module.walk.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ys.module.walk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric gives each test a fresh application, so views built from it carry no state over from
 * another test.
 */
@RunWith(RobolectricTestRunner::class)
class WalkWidgetsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aProgressCircleMadeInCodeDraws() {
        val circle = CirclePercentView(context)
        // The circle is measured and laid out at 300x300 before drawing, so it draws with a real
        // size rather than 0x0.
        circle.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        circle.layout(0, 0, 300, 300)
        // 25 percent of the full circle. The test passes as long as draw() does not throw.
        circle.setPercentage(25f)

        circle.draw(Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun theDialMeasuresProgressFromANewMinimum() {
        val dial = DialCircleView(context)
        // Max is set before min, so the minimum of 50 is checked against a max that is already
        // 100.
        dial.setMaxValue(100)
        dial.setMinValue(50)
        // With the range 50..100, a value of 75 lies halfway, so the progress sweep must be half
        // the full arc sweep.
        dial.setValue(75, false, true)

        assertEquals(dial.mArcSweepAngle / 2, dial.mProgressSweepAngle, 0.01f)
    }

    @Test
    fun theShoeTipsDialogClosesAfterTheSystemRecreatesIt() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The listener is set only on this instance; a recreated activity brings the dialog back
        // without it.
        ShoesTipsDialog.newInstance().apply {
            setDismissListener(object : ShoesTipsDialog.DismissListener {
                override fun onDismiss() {}
            })
        }.show(controller.get().supportFragmentManager, "tips")
        // Lets the show transaction commit, so the dialog exists when the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        // After recreate the fragment manager holds a new instance, found again by its tag.
        val tips = controller.get().supportFragmentManager.findFragmentByTag("tips") as ShoesTipsDialog

        tips.requireView().findViewById<View>(R.id.tv_know)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A null lookup means the restored dialog dismissed itself even without its original
        // listener.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("tips"))
    }
}
