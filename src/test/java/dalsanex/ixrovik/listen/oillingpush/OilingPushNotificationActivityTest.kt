package dalsanex.ixrovik.listen.oillingpush

import dalsanex.ixrovik.listen.book.utils.ChannelManager
import dalsanex.ixrovik.listen.oillingpush.ui.activity.OilingPushNotificationActivity
import dalsanex.ixrovik.start.AppStart
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.home.view.HomeTabLayout
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OilingPushNotificationActivityTest {

    @After
    fun tearDown() = AppStart.serve(null)

    @Test
    fun pushTapIsATrampolineThatFinishesAtOnce() {
        // The page it opens is started from ARouter's application context, which under a shared
        // test JVM is the first test's application, so only the trampoline's own end is checked.
        val push = AppStart.launch(OilingPushNotificationActivity::class.java.name, listOf("pt:int=20006")).get()
        assertTrue(push.isFinishing)
    }

    @Test
    fun channelsComeFromTheBackend() {
        AppStart.serve(File("src/test/resources/push"))
        val channels = ChannelManager.loadChannelData()!!.navList!!
        assertEquals(21L, channels.first { it?.channelInfo?.channelPageType == 2 }!!.channelInfo!!.id)
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/channel/navigation" })
    }

    @Test
    fun channelPushOpensTheHomeScreenOnThatChannel() {
        AppStart.serve(File("src/test/resources/push"))
        // The app keeps the channels it loaded last; a shared test JVM may hold another test's.
        ChannelManager.loadChannelData()
        // The app's jumps start pages from ARouter's context; a shared test JVM keeps its first test's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val push = AppStart.launch(OilingPushNotificationActivity::class.java.name, listOf("pt:int=20005")).get()
        AppStart.idle()
        val home = AppStart.follow(push)
        assertTrue(home is HomeActivity)
        // Page type 135 carries the channel's id: the listen bar opens on it, not on its first channel.
        val tabs = AppStart.findByIdOrText(home.window.decorView, "分类")!!.parent as HomeTabLayout
        assertEquals(1, tabs.selectedIndex)
    }

    @Test
    fun channelPushWithoutARankingChannelOpensTheHomeScreen() {
        // No channel of page type 2: the jump falls back to channel 0, the home screen.
        AppStart.serve(File("src/test/resources/pushnorank"))
        ChannelManager.loadChannelData()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val push = AppStart.launch(OilingPushNotificationActivity::class.java.name, listOf("pt:int=20005")).get()
        AppStart.idle()
        assertTrue(AppStart.follow(push) is HomeActivity)
    }
}
