/*
 * Tests the earning ball on the old player page, opened through its ARouter path while the
 * player/book data folder is served. The ball is found by its view tag. The first test shows it
 * while the earning switch is on and removes it when EarningVisibilityEvent(false) is posted on
 * EventBus; the second shows that the switch turned off keeps it away. tearDown turns the switch
 * back on, closes screens and stops services, so later tests start from a shown ball.
 */
package dalsanex.ixrovik.listen.earning

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.start.AppStart
import n9.EarningVisibilityEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The online-earning ball over the old player page. */
@RunWith(RobolectricTestRunner::class)
class EarningSuspendViewTest {

    @get:Rule
    val rx = AppStart.rxInline()

    @After
    fun tearDown() {
        KeyValueStore.getInstance().putBoolean(KeyValueStore.Keys.earningSwitch, true)
        AppStart.closeScreens()
        AppStart.stopServices()
    }

    private fun openPlayer(): FragmentActivity {
        AppStart.serve(File("src/test/resources/player/book"))
        val home = AppStart.launch(null).get()
        // The id, publish_type and section extras choose the book and chapter served from the
        // player/book folder.
        ARouter.getInstance().build("/listen/media_player").withLong("id", 7).withInt("publish_type", 84)
            .withLong("section", 53).navigation(home)
        AppStart.idle()
        val page = AppStart.follow(home)
        // Several idle passes let work posted during the page's start run before the ball is
        // looked for.
        repeat(5) { AppStart.idle() }
        return page as FragmentActivity
    }

    private fun ball(page: FragmentActivity): View? = page.window.decorView.findViewWithTag("earning_suspend_view")

    @Test
    fun thePlayerShowsTheEarningBallUntilItIsClosed() {
        KeyValueStore.getInstance().putBoolean(KeyValueStore.Keys.earningSwitch, true)
        val page = openPlayer()
        // The view tree dump is the failure message, showing what the page held when the ball was
        // missing.
        assertNotNull(AppStart.tree(page.window.decorView), ball(page))
        // The ball is folded: its bubble bar is not out, so a flying page may show over it.
        assertFalse(OnlineEarningHelper.isEarningViewShown(page))

        EventBus.getDefault().post(EarningVisibilityEvent(false))
        AppStart.idle()
        assertNull(ball(page))
    }

    @Test
    fun theEarningSwitchTurnedOffKeepsTheBallAway() {
        KeyValueStore.getInstance().putBoolean(KeyValueStore.Keys.earningSwitch, false)
        assertFalse(OnlineEarningHelper.shouldShowEarningWindow())
        assertNull(ball(openPlayer()))
    }
}
