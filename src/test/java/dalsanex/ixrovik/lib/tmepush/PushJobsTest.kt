/*
 * Covers the push entry points. The pipeline activity turns a clicked push body into a launch of
 * the home page with the link. The share entry activity posts share results on EventBus.
 * TMEToastAndPushProxy chooses between a notification and a toast. The manifest-declared receiver
 * logs SDK broadcasts. Most tests build one activity with Robolectric and read the application
 * shadow's next started activity. One test launches through AppStart against served fixture
 * folders and follows the chain of started activities.
 */
package dalsanex.ixrovik.lib.tmepush

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import dalsanex.ixrovik.ad.tme.TMEToastAndPushProxy
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.plugs.push.pipeline.PushPipelineActivity
import dalsanex.ixrovik.pro.douyinapi.DouYinEntryActivity
import dalsanex.ixrovik.social.share.model.ShareState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import com.lordaren.push.push.component.receiver.TMEPushReceiver
import dalsanex.ixrovik.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * Points the intent at cls and runs the activity through setup (create, start, resume),
     * returning the live instance.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(AppContextHolder.get(), cls)).setup().get()

    @Test
    fun clickedPushOpensTheAppOnItsLink() {
        // The custom field is itself a JSON string, so its inner quotes are escaped. Its url is
        // the link to open.
        val body = """{"body":{"custom":"{\"url\":\"lazyaudio://bookstore?publishType=1\"}"}}"""
        val activity = open(PushPipelineActivity::class.java, Intent().putExtra("body", body))
        // The pipeline activity finishes after handing the link on.
        assertTrue(activity.isFinishing)
        val started = shadowOf(activity.application).nextStartedActivity
        // The link travels to the home page in the "uri" extra.
        assertEquals("lazyaudio://bookstore?publishType=1", started.getStringExtra("uri"))
        assertEquals("dalsanex.ixrovik.home.ui.HomeActivity", started.component?.className)
    }

    @Test
    fun thePushedLinkOpensItsPageFromTheLauncher() {
        AppStart.serve(File("src/test/resources/grouppurchase"))
        // The app's jumps start pages from ARouter's context, which a shared test JVM keeps from its first test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // Launches the pipeline with a body argument and asserts that it starts the home page. It
        // then follows home to the page the link leads to.
        fun pushed(link: String): Activity {
            val home = AppStart.follow(AppStart.launch(PushPipelineActivity::class.java.name,
                listOf("""body={"body":{"custom":"$link"}}""")).get())
            assertEquals("dalsanex.ixrovik.home.ui.HomeActivity", home.javaClass.name)
            return AppStart.follow(home)
        }
        try {
            // Page type 123: the user's group purchases.
            assertEquals("dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseMineActivity",
                pushed("lazyaudio://bookstore?publishType=123").javaClass.name)
            // Page type 0: the detail page of the book whose id leads the link's value ("resource id_section id").
            AppStart.serve(File("src/test/resources/detail"))
            // The value "9301_2" holds the resource id before the underscore.
            pushed("lazyaudio://bookstore?publishType=0&publishValue=9301_2")
            // The trailing "&" requires the id to be exactly 9301, not merely to begin with it.
            val asked = { AppStart.backend!!.received.any { it.path == "/listen/resource/detailPage" && it.query.orEmpty().contains("id=9301&") } }
            AppStart.waitFor(asked)
            // The failure message is the whole list of received requests.
            assertTrue(AppStart.backend!!.received.toString(), asked())
        } finally {
            // Serving stops even when an assertion fails.
            AppStart.serve(null)
        }
    }

    @Test
    fun clickedPushWithoutAPayloadOnlyCloses() {
        // The body is the literal text "null".
        val activity = open(PushPipelineActivity::class.java, Intent().putExtra("body", "null"))
        assertTrue(activity.isFinishing)
        // No payload means nothing is started.
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }

    /**
     * Collects the state of each ShareState posted to any bus it is registered on, in posting
     * order.
     */
    class ShareStates {
        val states = mutableListOf<Int>()

        @Subscribe
        fun on(state: ShareState) {
            states.add(state.state)
        }
    }

    @Test
    fun douyinShareResultIsPostedAndTheEntryCloses() {
        val states = ShareStates()
        // Registration comes before the activities are opened, so posts made while they start are
        // caught. The finally block unregisters, so the default bus does not keep this subscriber
        // for later tests.
        EventBus.getDefault().register(states)
        try {
            val shared = open(DouYinEntryActivity::class.java, Intent().putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, 0))
            val cancelled = open(DouYinEntryActivity::class.java, Intent().putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, -2))
            val failed = open(DouYinEntryActivity::class.java, Intent().putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, -1))
            val broken = open(DouYinEntryActivity::class.java, Intent())
            // Four openings give only two posted states, 0 then 2.
            assertEquals(listOf(0, 2), states.states)
            // Every entry activity finishes, whatever its error code or none.
            assertTrue(shared.isFinishing && cancelled.isFinishing && failed.isFinishing && broken.isFinishing)
        } finally {
            EventBus.getDefault().unregister(states)
        }
    }

    @Test
    fun adTipIsANotificationInTheBackgroundAndAToastInFront() {
        val proxy = TMEToastAndPushProxy()
        val notifications = shadowOf(AppContextHolder.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // With no activity the proxy posts a notification, whose title is the second argument, and
        // shows no toast.
        proxy.pushOrToast(null, "奖励到账", "已获得30分钟", "", 7, 0, true, 0)
        assertEquals("奖励到账", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertNull(ShadowToast.getTextOfLatestToast())

        val front = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With a foreground activity the proxy toasts the third argument instead.
        proxy.pushOrToast(front, "奖励到账", "再得10分钟", "", 8, 0, true, 0)
        assertEquals("再得10分钟", ShadowToast.getTextOfLatestToast())
        // Still one notification: the toast path adds none.
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun pushSdkEventsReachTheManifestReceiver() {
        val app = AppContextHolder.get()
        // The receiver's log lines are read from standard output, so it is captured as UTF-8 for
        // the Chinese title.
        val out = ByteArrayOutputStream()
        val console = System.out
        // The original stream is restored in finally, so later tests print normally.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            // setPackage makes the broadcast explicit to this app, which the manifest-declared
            // receiver needs to get it.
            app.sendBroadcast(Intent(TMEPushReceiver.ACTION_TOKEN).setPackage(app.packageName).putExtra(TMEPushReceiver.EXTRA_TOKEN, "tok-1"))
            app.sendBroadcast(Intent(TMEPushReceiver.ACTION_CLICKED).setPackage(app.packageName)
                .putExtra(TMEPushReceiver.EXTRA_MSG_ID, "m9").putExtra(TMEPushReceiver.EXTRA_TITLE, "新书上架"))
            // Idling the main looper delivers both broadcasts before the output is read.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.setOut(console)
        }
        val printed = out.toString("UTF-8")
        assertTrue(printed, printed.contains("tmepush DeviceToken:tok-1"))
        // The clicked event's log includes the message title.
        assertTrue(printed, printed.contains("tmepush onNotificationMessageClicked:") && printed.contains("新书上架"))
    }
}
