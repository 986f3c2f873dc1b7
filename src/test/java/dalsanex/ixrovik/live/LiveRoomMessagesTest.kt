/*
 * Robolectric tests of the live room's message channel. Each test opens the room on a temporary
 * copy of src/test/resources/live and pushes JSON room messages to the group file through
 * AppStart.pushRoomMessages. It then checks the texts, dialogs, view models or backend requests
 * that the message should lead to. iMsgType selects the handling module. The tests use 1 for
 * comments, 50 for management, 100 for links, 102 for PK, 103 for entry notices, 104 for rank
 * bubbles, 105 for songs and 200 for gifts. Each test ends by leaving the room.
 */
package dalsanex.ixrovik.live

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.EnterRoomBubblePM
import com.lordaren.rif.business.delegate.enterroomnotice.widget.EnterRoomBubbleView
import com.lordaren.rif.business.viewmodel.privilege.model.MedalAction
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The room's message channel hands what is pushed to the room's group (the data folder's
 * im/g3001.json) to the room's modules, which show it.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomMessagesTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Leaving the room after each test lets the next test open a new room.
     */
    @After
    fun leaveRoom() = AppStart.leaveRoom()

    /** Opens the room on a copy of the data folder, so that a test can push messages to its group. */
    private fun openRoom(change: (File) -> Unit = {}): Pair<Activity, File> {
        // TemporaryFolder.newFolder fails for a name that already exists, so a test opens one room
        // through this helper.
        val data = tmp.newFolder("live")
        File("src/test/resources/live").copyRecursively(data)
        // The change runs before the room opens, so the room's first requests already read the
        // edited answers.
        change(data)
        // Gives the room activity together with the group file that push appends to.
        return AppStart.openLiveRoom(data, "夜读时光") to File(data, "im/g3001.json")
    }

    /** Pushes [messages] (room messages as JSON) to the group, after what it holds. */
    private fun push(group: File, vararg messages: String) = AppStart.pushRoomMessages(group, *messages)

    @Test
    fun pushedCommentsShowInTheCommentList() {
        val (room, group) = openRoom()
        // A type 1 message carries the sender's nick and text, and both must show as separate
        // texts.
        push(group, """{"iMsgType": 1, "iMsgSubType": 0, "strMsgId": "m9", "strText": "好书推荐一下",
            "stActUser": {"lUid": 2005, "strNick": "晚风"}}""")
        val shown = AppStart.texts(room.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("晚风", "好书推荐一下")))
    }

    @Test
    fun anEnterRoomNoticeShowsItsBubble() {
        val (room, group) = openRoom()
        push(group, """{"iMsgType": 103, "iMsgSubType": 2, "strMsgId": "m9", "strText": "星河 进入直播间",
            "stActUser": {"lUid": 2004, "strNick": "星河"},
            "mapExtByte": {"data": {"strText": "星河 进入直播间", "stUserInfo": {"lUid": 2004, "strNick": "星河"}}}}""")
        val shown = AppStart.texts(room.window.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("星河 进入直播间") })
    }

    @Test
    fun aClickOnTheEnterRoomBubblesMedalReachesTheLabelListenerWithTheMedalsAction() {
        val (room, _) = openRoom()
        // The bubble is bound directly with a built model and gets no pushed message, so only its
        // click path is under test.
        val bubble = room.findViewById<EnterRoomBubbleView>(R.id.rif_business_fragment_anim_enter_room_bubble_view)
        var clicked: MedalAction? = null
        bubble.setOnLabelClickListener(object : EnterRoomBubbleView.OnLabelClickListener {
            override fun onLabelClick(info: MedalAction) { clicked = info }
        })
        val action = MedalAction().apply { actionType = 1; actionUrl = "https://live.example/medal" }
        bubble.bind(EnterRoomBubblePM().apply { nick = "星河"; userLabel = MedalInfo().apply { medalAction = action } })
        bubble.findViewById<View>(R.id.rif_business_enter_room_notice_bubble_view_medal_mv).performClick()
        // assertSame requires the listener to get the bound MedalAction object itself, not an
        // equal one.
        assertSame(action, clicked)
    }

    /** A PK session message of [status] (the room's anchor 3001 against 3004), as the server pushes it. */
    private fun pkStatus(seq: Int, status: Int) = """{"iMsgType": 102, "iMsgSubType": 0, "strMsgId": "pk$seq",
        "mapExtByte": {"data": {"stGameCoreVO": {"lSeqId": $seq, "emGameType": 2, "strGameSessionId": "pk1"},
            "stAnchorInfo1": {"stUserBasicInfo": {"lUserId": 3001}, "emPKPlayingStatus": $status},
            "stAnchorInfo2": {"stUserBasicInfo": {"lUserId": 3004}, "emPKPlayingStatus": $status}}}}"""

    @Test
    fun pushedPKStartAndEndSetThePKState() {
        val (room, group) = openRoom()
        val fragment = roomFragment(room)
        // The view model is taken for the room fragment, the same as the room's own modules use,
        // so it reflects what the channel handled.
        val pk = ViewModelFactory.get(PKViewModel::class.java, fragment, fragment)
        push(group, pkStatus(1, 3))
        assertTrue(pk.getPKInfo()!!.isPKRunning())
        assertEquals("pk1", pk.getPKInfo()!!.sessionId)
        // A later sequence, 2, with status 7 must end the PK set by sequence 1.
        push(group, pkStatus(2, 7))
        assertFalse(pk.getPKInfo()!!.isPKRunning())
    }

    private fun roomFragment(room: Activity): LiveRoomFragment {
        // LiveRoomFragment may sit inside other fragments, so all walks each child fragment
        // manager depth-first, and the first match is used.
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return (room as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
            .filterIsInstance<LiveRoomFragment>().first()
    }

    @Test
    fun aPushedRankBubbleReplacesTheRankBarsText() {
        val (room, group) = openRoom()
        push(group, """{"iMsgType": 104, "iMsgSubType": 3, "strMsgId": "r1", "mapExtByte": {"data": {"vctBubbles": [
            {"emBubbleType": 1, "strIcon": "", "strMsg": "飙升榜第1名", "strLink": "", "iInterval": 5}]}}}""")
        // The rank bar's text is read after frames run, once the pushed bubble is applied.
        AppStart.waitFrames()
        val bubble = room.findViewById<TextView>(R.id.rif_business_rank_bubble_content)
        assertEquals("飙升榜第1名", bubble.text.toString())
    }

    /**
     * A room management message (type 50) of [subType] with its [data]; [id] is new to the process
     * (the message channel drops an id it has seen, and the live client outlives a test).
     */
    private fun management(id: String, subType: Int, data: String) =
        """{"iMsgType": 50, "iMsgSubType": $subType, "strMsgId": "$id", "mapExtByte": {"data": $data}}"""

    @Test
    fun muteAndAdminMessagesShowTheirLinesInTheCommentList() {
        val (room, group) = openRoom()
        push(group,
            management("b1", 4, """{"lBanedUser": 2003, "strMsgToBaned": "你已被禁言", "strMsgToAllUser": "书虫 被禁言"}"""),
            management("a1", 2, """{"lUid": 2002, "userRole": 2, "strMsgToAllUser": "夜猫子 成为管理员"}"""))
        val shown = AppStart.texts(room.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("书虫 被禁言", "夜猫子 成为管理员")))
        // The muted user's own line is for that user alone.
        assertFalse(shown.toString(), shown.contains("你已被禁言"))
    }

    @Test
    fun aKickOfTheSignedInUserEndsTheRoomWithTheServersReason() {
        val (room, group) = openRoom()
        // The kicked uid 1001 is the signed-in user, so the room must show a dialog with the
        // server's text for the kicked user.
        push(group, management("k1", 5,
            """{"lKickedUser": 1001, "strMsgToKicked": "你已被踢出直播间", "strMsgToAllUser": "听友小王 被踢出"}"""))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        assertTrue(AppStart.texts(dialog.window!!.decorView).contains("你已被踢出直播间"))
    }

    @Test
    fun aKickOfAnotherUserOnlyShowsItsLine() {
        val (room, group) = openRoom()
        push(group, management("k2", 5,
            """{"lKickedUser": 2003, "strMsgToKicked": "你已被踢出直播间", "strMsgToAllUser": "书虫 被踢出直播间"}"""))
        assertTrue(AppStart.texts(room.window.decorView).contains("书虫 被踢出直播间"))
        // The check passes when no dialog exists at all as well as when the latest dialog is
        // hidden.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun aPushedGiftShowsItsLineInTheCommentList() {
        val (room, group) = openRoom()
        push(group, """{"iMsgType": 200, "iMsgSubType": 1, "strMsgId": "g9", "stActUser": {"lUid": 2005, "strNick": "晚风"},
            "mapExtByte": {"data": {"stBasicData": {"strText": "晚风 送出 月光宝盒", "strGiftIconUrl": ""}}}}""")
        // Only the text in stBasicData is checked, with an empty gift icon URL.
        assertTrue(AppStart.texts(room.window.decorView).any { it.contains("晚风 送出 月光宝盒") })
    }

    /** The song the anchor plays, [mid], in state [status] (1 playing), as the server pushes it. */
    private fun playing(id: String, mid: String, status: Int) = """{"iMsgType": 105, "iMsgSubType": 1, "strMsgId": "$id",
        "mapExtByte": {"data": {"songinfo": {"strMid": "$mid"}, "status": $status, "offset": 1000, "ts": 0}}}"""

    @Test
    fun aPushedPlayingSongOfTheListBecomesTheRoomsPlayingSong() {
        val (room, group) = openRoom()
        val song = ViewModelFactory.get(SongViewModel::class.java, roomFragment(room), roomFragment(room))
        push(group, playing("s1", "m2", 1))
        // m2 is in the room's list, so it becomes the playing song, and status 0 afterwards stops
        // playback.
        assertEquals("m2", song.getPlayingSong()?.strMid)
        assertTrue(song.isPlaying())
        push(group, playing("s2", "m2", 0))
        assertFalse(song.isPlaying())
    }

    @Test
    fun aPlayingSongNotInTheListAsksForTheListAgain() {
        val (_, group) = openRoom()
        // Requests are counted before the push, so exactly one new list request for m7 is
        // expected.
        val asked = AppStart.backend!!.received.count { it.path == "/wns/la.rif.sing_song_webapp.get_song_list" }
        push(group, playing("s3", "m7", 1))
        assertEquals(asked + 1, AppStart.backend!!.received.count { it.path == "/wns/la.rif.sing_song_webapp.get_song_list" })
    }

    @Test
    fun aLinkAgreedByBothAnchorsShowsTheLinkedAnchors() {
        val (room, group) = openRoom()
        push(group, """{"iMsgType": 100, "iMsgSubType": 6, "strMsgId": "l1", "mapExtByte": {"data": {
            "stGameCoreVO": {"lSeqId": 1, "emGameType": 1, "strGameSessionId": "link1"},
            "stAnchorInfo1": {"stUserBasicInfo": {"lUserId": 3001, "strNick": "夜读主播阿青"}, "strShowId": "s3001", "emConnMikeStatus": 1},
            "stAnchorInfo2": {"stUserBasicInfo": {"lUserId": 3004, "strNick": "电台主播小鹿"}, "strShowId": "s3004", "emConnMikeStatus": 1}}}}""")
        // Anchor 3004 from stAnchorInfo2 goes on the right and 3001 from stAnchorInfo1 on the
        // left.
        assertEquals("电台主播小鹿", room.findViewById<TextView>(R.id.rif_business_link_audio_right_anchor_name_tv).text.toString())
        assertEquals("夜读主播阿青", room.findViewById<TextView>(R.id.rif_business_link_audio_left_anchor_name_tv).text.toString())
    }

    @Test
    fun theLinkPanelShowsTheRoomsBackgroundBlurred() {
        val (room, group) = openRoom { data ->
            // A background tall enough to blur: a picture of 400 by 800 px.
            val png = java.io.ByteArrayOutputStream().also {
                // ImageIO encodes a blank 400 by 800 RGB picture as PNG, which the answer then
                // gives as a base64 data URL.
                javax.imageio.ImageIO.write(java.awt.image.BufferedImage(400, 800, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
            }
            File(data, "wns/la.rif.room.get_background_image.json").writeText(
                """{"rif.room.get_background_image": {"type": "proto_room.GetBackgroundImageRsp", "value": {
                  "strBgImage": "data:image/png;base64,${java.util.Base64.getEncoder().encodeToString(png.toByteArray())}"}}}""")
        }
        push(group, """{"iMsgType": 100, "iMsgSubType": 6, "strMsgId": "l2", "mapExtByte": {"data": {
            "stGameCoreVO": {"lSeqId": 1, "emGameType": 1, "strGameSessionId": "link2"},
            "stAnchorInfo1": {"stUserBasicInfo": {"lUserId": 3001, "strNick": "夜读主播阿青"}, "strShowId": "s3001", "emConnMikeStatus": 1},
            "stAnchorInfo2": {"stUserBasicInfo": {"lUserId": 3004, "strNick": "电台主播小鹿"}, "strShowId": "s3004", "emConnMikeStatus": 1}}}}""")
        val blur = room.findViewById<View>(R.id.rif_business_link_audio_pannel_container_blur_bg)
        // waitFor polls until the background is a BitmapDrawable. The assertion then also requires
        // the blur view to be shown.
        AppStart.waitFor { blur.background is BitmapDrawable }
        assertTrue("${blur.background}", blur.isShown && blur.background is BitmapDrawable)
    }

    @Test
    fun theSongQueueGoesOnFromThePlayingSongAndWrapsAround() {
        val (room, group) = openRoom()
        val song = ViewModelFactory.get(SongViewModel::class.java, roomFragment(room), roomFragment(room))
        // The room's list: m1, then m2.
        push(group, playing("q1", "m2", 1))
        // With the list m1 then m2, both the next and the previous song of m2 wrap around to m1.
        // Playing m1 turns both to m2.
        assertEquals("m1", song.getNextSong()?.strMid)
        assertEquals("m1", song.getPreviousSong()?.strMid)
        push(group, playing("q2", "m1", 1))
        assertEquals("m2", song.getNextSong()?.strMid)
        assertEquals("m2", song.getPreviousSong()?.strMid)
    }
}
