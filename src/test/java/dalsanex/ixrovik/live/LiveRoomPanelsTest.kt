package dalsanex.ixrovik.live

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The room's panels, opened by the room's own buttons, show the server's items (data folder p07/live). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomPanelsTest {

    @After
    fun leaveRoom() = AppStart.leaveRoom()

    private fun openRoom(): Activity = AppStart.openLiveRoom(File("src/test/resources/p07/live"), "夜读时光")

    /** Clicks the bottom bar's button of operation [type], as a finger would. */
    private fun clickOperation(room: Activity, type: Int): Dialog {
        val bar = room.findViewById<RecyclerView>(R.id.rif_business_fragment_bottom_operation_list)
        AppStart.texts(room.window.decorView)
        val button = (0 until bar.childCount).map { bar.getChildAt(it) }
            .single { bar.adapter!!.getItemViewType(bar.getChildAdapterPosition(it)) == type }
        button.performClick()
        AppStart.waitFrames()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun giftButtonOpensTheGiftPanelWithTheServersGifts() {
        val panel = clickOperation(openRoom(), 7)
        assertTrue(panel.isShowing)
        val shown = AppStart.texts(panel.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("玫瑰", "月光宝盒")))
    }

    @Test
    fun songButtonOpensTheSongListWithTheServersSongs() {
        val panel = clickOperation(openRoom(), 4)
        assertTrue(panel.isShowing)
        val shown = AppStart.texts(panel.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("夜空中最亮的星", "平凡之路")))
    }

    @Test
    fun commentEntryOpensTheInputAndSendsTheComment() {
        val room = openRoom()
        // The room's comments start with the server's recent ones.
        assertTrue(AppStart.texts(room.window.decorView).any { it.contains("主播晚上好") })
        room.findViewById<View>(R.id.rif_business_fragment_comment_entry).performClick()
        AppStart.waitFrames()
        val input = ShadowDialog.getLatestDialog()
        assertTrue(input.isShowing)
        input.findViewById<EditText>(R.id.rif_widget_fragment_input_edit).setText("晚安")
        input.findViewById<View>(R.id.rif_widget_fragment_input_operate).performClick()
        AppStart.waitFrames()
        val sent = AppStart.backend!!.received.single { it.path == "/wns/la.rif.im_webapp.send_chat_msg" }
        assertTrue(sent.body, sent.body.contains("\"strContent\":\"晚安\""))
    }

    @Test
    fun aBlankCommentIsNotSentAndTheInputStays() {
        val room = openRoom()
        room.findViewById<View>(R.id.rif_business_fragment_comment_entry).performClick()
        AppStart.waitFrames()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.rif_widget_fragment_input_edit).setText("   ")
        input.findViewById<View>(R.id.rif_widget_fragment_input_operate).performClick()
        AppStart.waitFrames()
        assertTrue(input.isShowing)
        assertTrue(AppStart.backend!!.received.none { it.path == "/wns/la.rif.im_webapp.send_chat_msg" })
    }

    /** The bar's operation types, left to right. */
    private fun barTypes(room: Activity): List<Int> {
        val bar = room.findViewById<RecyclerView>(R.id.rif_business_fragment_bottom_operation_list)
        AppStart.texts(room.window.decorView)
        return (0 until bar.childCount).map { bar.adapter!!.getItemViewType(bar.getChildAdapterPosition(bar.getChildAt(it))) }
    }

    @Test
    fun anchorAvatarOpensTheInfoCardWithTheServersProfile() {
        val room = openRoom()
        room.findViewById<View>(R.id.rif_business_top_info_anchor_logo_gv).performClick()
        AppStart.waitFrames()
        val card = ShadowDialog.getLatestDialog()
        assertTrue(card.isShowing)
        val shown = AppStart.texts(card.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("夜读主播阿青", "每晚十点，陪你读一本书")))
        assertTrue(shown.toString(), shown.any { it.endsWith(" fans") && it.startsWith("2") })
    }

    @Test
    fun moreButtonOpensTheOperationPanelWithTheButtonsTheBarHasNoRoomFor() {
        val room = openRoom()
        // The server's first four buttons by priority, its [More] moved to the end.
        assertEquals(listOf(7, 4, 5, 0), barTypes(room))
        val panel = clickOperation(room, 0)
        assertTrue(panel.isShowing)
        val shown = AppStart.texts(panel.window!!.decorView)
        assertEquals(listOf("连麦", "分享"), shown.filter { it.isNotBlank() })
    }

    @Test
    fun linkInTheOperationPanelOpensTheLinkListWithTheServersCandidates() {
        val panel = clickOperation(openRoom(), 0)
        AppStart.texts(panel.window!!.decorView)
        var target = AppStart.findByIdOrText(panel.window!!.decorView, "连麦")
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        target!!.performClick()
        AppStart.waitFrames()
        val list = ShadowDialog.getLatestDialog()
        assertTrue(list !== panel && list.isShowing)
        val shown = AppStart.texts(list.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("电台主播小鹿", "深夜书房")))
    }

    @Test
    fun pkButtonOpensThePKPanelWithTheServersCandidates() {
        val panel = clickOperation(openRoom(), 5)
        assertTrue(panel.isShowing)
        val shown = AppStart.texts(panel.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("电台主播小鹿", "深夜书房")))
        // The PK list asks for PK (2) candidates, not link (1) ones.
        val asked = AppStart.backend!!.received.single { it.path == "/wns/la.rif.game_center_webapp.get_candidate_list" }
        assertTrue(asked.body, asked.body.contains("\"emExtraGameType\":2"))
    }
}
