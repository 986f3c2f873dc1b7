/*
 * Registers the test on the default EventBus, sends two Kuikly events through the application, and
 * checks that only "UserCenterUpdateEvent" posts a UserCenterEvent, with refresh true.
 */
package dalsanex.ixrovik.listen.kuikly

import com.tencent.kuikly.core.render.android.expand.module.sendKuiklyEvent
import dalsanex.ixrovik.start.AppStart
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import re.UserCenterEvent

/** The manifest's Kuikly receiver turns the pages' user-centre update into the app's refresh event. */
@RunWith(RobolectricTestRunner::class)
class KuiklyReceiverTest {
    /**
     * Holds every UserCenterEvent delivered while registered, in arrival order.
     */
    private val received = mutableListOf<UserCenterEvent>()

    @Subscribe
    fun onEvent(event: UserCenterEvent) {
        received.add(event)
    }

    @Test
    fun userCentreUpdateRefreshesTheUserCentreOnly() {
        // The finally block unregisters even when an assertion fails, so the default bus drops
        // this instance.
        EventBus.getDefault().register(this)
        try {
            val app = RuntimeEnvironment.getApplication()
            app.sendKuiklyEvent("跳转到钱包统计")
            AppStart.idle()
            assertTrue(received.isEmpty())
            app.sendKuiklyEvent("UserCenterUpdateEvent")
            AppStart.idle()
            // Exactly one event, with refresh true.
            assertEquals(listOf(true), received.map { it.refresh })
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
