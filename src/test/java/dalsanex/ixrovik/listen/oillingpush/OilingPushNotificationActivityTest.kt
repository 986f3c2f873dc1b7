package dalsanex.ixrovik.listen.oillingpush

import dalsanex.ixrovik.listen.book.utils.ChannelManager
import dalsanex.ixrovik.listen.oillingpush.ui.activity.OilingPushNotificationActivity
import dalsanex.ixrovik.start.AppStart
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
        AppStart.serve(File("src/test/resources/p11/push"))
        val channels = ChannelManager.loadChannelData()!!.navList!!
        assertEquals(21L, channels.first { it?.channelInfo?.channelPageType == 2 }!!.channelInfo!!.id)
        assertEquals("/listen/channel/navigation", AppStart.backend!!.received.last().path)
    }
}
