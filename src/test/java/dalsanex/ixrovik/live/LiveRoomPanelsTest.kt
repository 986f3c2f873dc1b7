package dalsanex.ixrovik.live

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.service.account.LiveAccount
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The room's panels, opened by the room's own buttons, show the server's items (data folder p07/live). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomPanelsTest {

    /** Leaves the room, as the user would: the live client keeps its rooms for the process. */
    @After
    fun leaveRoom() {
        LiveClient.exitRoom().execute()
        AppStart.idle()
        AppStart.serve(null)
    }

    private fun waitFrames(rounds: Int = 40) = repeat(rounds) {
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The texts [root] shows, after laying it out on a phone's screen. */
    private fun texts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return collect(root)
    }

    private fun collect(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
    } else listOfNotNull((view as? TextView)?.text?.toString())

    /** Opens the room 夜读时光 from the live tab, signed in as the folder's user. */
    private fun openRoom(): Activity {
        AppStart.serve(File("src/test/resources/p07/live"))
        AppStart.grantPermissions()
        val home = AppStart.launch(null).get()
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":1001,"nickname":"听友小王"}""").commit()
        AppStart.signInLive()
        assertEquals(1001L, LiveAccount.getUid())
        assertTrue(AppStart.click(home, "直播"))
        waitFrames()
        assertTrue(AppStart.click(home, "夜读时光"))
        waitFrames()
        val room = AppStart.follow(home)
        waitFrames()
        return room
    }

    /** Clicks the bottom bar's button of operation [type], as a finger would. */
    private fun clickOperation(room: Activity, type: Int): Dialog {
        val bar = room.findViewById<RecyclerView>(R.id.rif_business_fragment_bottom_operation_list)
        texts(room.window.decorView)
        val button = (0 until bar.childCount).map { bar.getChildAt(it) }
            .single { bar.adapter!!.getItemViewType(bar.getChildAdapterPosition(it)) == type }
        button.performClick()
        waitFrames()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun giftButtonOpensTheGiftPanelWithTheServersGifts() {
        val panel = clickOperation(openRoom(), 7)
        assertTrue(panel.isShowing)
        val shown = texts(panel.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("玫瑰", "月光宝盒")))
    }

    @Test
    fun songButtonOpensTheSongListWithTheServersSongs() {
        val panel = clickOperation(openRoom(), 4)
        assertTrue(panel.isShowing)
        val shown = texts(panel.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("夜空中最亮的星", "平凡之路")))
    }

    @Test
    fun commentEntryOpensTheInputAndSendsTheComment() {
        val room = openRoom()
        // The room's comments start with the server's recent ones.
        assertTrue(texts(room.window.decorView).any { it.contains("主播晚上好") })
        room.findViewById<View>(R.id.rif_business_fragment_comment_entry).performClick()
        waitFrames()
        val input = ShadowDialog.getLatestDialog()
        assertTrue(input.isShowing)
        input.findViewById<EditText>(R.id.rif_widget_fragment_input_edit).setText("晚安")
        input.findViewById<View>(R.id.rif_widget_fragment_input_operate).performClick()
        waitFrames()
        val sent = AppStart.backend!!.received.single { it.path == "/wns/la.rif.im_webapp.send_chat_msg" }
        assertTrue(sent.body, sent.body.contains("\"strContent\":\"晚安\""))
    }
}
