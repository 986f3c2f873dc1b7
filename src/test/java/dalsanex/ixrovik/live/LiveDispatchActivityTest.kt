/*
 * Checks that the route /live/dispatch_act resolves to LiveDispatchActivity, and that the activity
 * finishes as soon as it is set up.
 */
package dalsanex.ixrovik.live

import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.live.ui.LiveDispatchActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveDispatchActivityTest {

    @Test
    fun dispatchRouteOpensTheActivityWhichFinishesAtOnce() {
        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/live/dispatch_act").navigation(home)
        AppStart.idle()
        // Robolectric records the start instead of running it. The recorded intent is taken from
        // the application's shadow and then built into the activity by hand.
        val started = shadowOf(home.application).nextStartedActivity
        assertEquals(LiveDispatchActivity::class.java.name, started.component?.className)
        val activity = Robolectric.buildActivity(LiveDispatchActivity::class.java, started).setup().get()
        assertTrue(activity.isFinishing)
    }
}
