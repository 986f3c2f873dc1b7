/*
 * Opens KWLiveRelateActivity through ActionRouter with publish type 197, finishes it, and checks
 * the ActionRouter log for a page type 198 jump to RouteConstants.RIF_CENTER_URL. The loop repeats
 * those steps on one launched home activity, first with the remote config switch at "1" and then
 * at "0".
 */
package dalsanex.ixrovik.listen.webview

import android.content.Context
import dalsanex.ixrovik.start.AppStart
import k.a.j.k.RouteConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import router.ActionRouter

@RunWith(RobolectricTestRunner::class)
class KWLiveRelateActivityTest {

    @Before
    fun pointRouterAtThisApp() {
        // ARouter starts pages from its context, which a shared test JVM keeps from its first test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /** Leaving the live-related page (publish type 197) sends the RIF centre's jump only with the switch on. */
    @Test
    fun leavingThePageSendsTheRifCentreJumpWhenTheSwitchIsOn() {
        val home = AppStart.launch(null).get()
        // In each round the switch is written before the page is opened and finished.
        for (switch in listOf("1", "0")) {
            home.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("exitRIFThenPushRIFCenterAtAudioPlayer", switch).commit()
            ActionRouter.getInstance().build(197).withString("url", "https://m.app.example/live/kw").navigation()
            AppStart.idle()
            // The router's start is only recorded under Robolectric, so the started intent is
            // taken and checked to name the live-related page.
            val started = shadowOf(home.application).nextStartedActivity
            assertEquals(KWLiveRelateActivity::class.java.name, started.component?.className)
            // The page is built and set up from that intent so that it can be finished.
            val page = Robolectric.buildActivity(KWLiveRelateActivity::class.java, started).setup().get()
            // Clearing the log first keeps lines from opening the page out of the check.
            ShadowLog.clear()
            page.finish()
            // The jump is seen only as a log line of tag ActionRouter that contains "page type
            // 198".
            val sent = ShadowLog.getLogsForTag("ActionRouter").filter { "page type 198" in it.msg }
            if (switch == "1") {
                // With the switch on there must be exactly one such line, and it must carry the
                // RIF centre URL.
                assertTrue(sent.single().msg.contains("url=${RouteConstants.RIF_CENTER_URL}"))
            } else {
                // With "0", finishing the page sends no such jump.
                assertTrue(sent.isEmpty())
            }
        }
    }
}
