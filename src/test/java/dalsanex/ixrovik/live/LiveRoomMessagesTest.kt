package dalsanex.ixrovik.live

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The room's message channel hands what is pushed to the room's group (the data folder's
 * im/g3001.json) to the room's modules, which show it.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomMessagesTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun leaveRoom() = AppStart.leaveRoom()

    /** Opens the room on a copy of the data folder, so that a test can push messages to its group. */
    private fun openRoom(): Pair<Activity, File> {
        val data = tmp.newFolder("live")
        File("src/test/resources/p07/live").copyRecursively(data)
        return AppStart.openLiveRoom(data, "夜读时光") to File(data, "im/g3001.json")
    }

    /** Pushes [messages] (room messages as JSON) to the group, after what it holds. */
    private fun push(group: File, vararg messages: String) {
        group.writeText(group.readText().trimEnd().removeSuffix("]").trimEnd() + ",\n" + messages.joinToString(",\n") + "\n]")
        AppStart.waitFrames()
    }

    @Test
    fun pushedCommentsShowInTheCommentList() {
        val (room, group) = openRoom()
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

    /** A PK session message of [status] (the room's anchor 3001 against 3004), as the server pushes it. */
    private fun pkStatus(seq: Int, status: Int) = """{"iMsgType": 102, "iMsgSubType": 0, "strMsgId": "pk$seq",
        "mapExtByte": {"data": {"stGameCoreVO": {"lSeqId": $seq, "emGameType": 2, "strGameSessionId": "pk1"},
            "stAnchorInfo1": {"stUserBasicInfo": {"lUserId": 3001}, "emPKPlayingStatus": $status},
            "stAnchorInfo2": {"stUserBasicInfo": {"lUserId": 3004}, "emPKPlayingStatus": $status}}}}"""

    @Test
    fun pushedPKStartAndEndSetThePKState() {
        val (room, group) = openRoom()
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        val fragment = (room as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
            .filterIsInstance<LiveRoomFragment>().first()
        val pk = ViewModelFactory.get(PKViewModel::class.java, fragment, fragment)
        push(group, pkStatus(1, 3))
        assertTrue(pk.getPKInfo()!!.isPKRunning())
        assertEquals("pk1", pk.getPKInfo()!!.sessionId)
        push(group, pkStatus(2, 7))
        assertFalse(pk.getPKInfo()!!.isPKRunning())
    }
}
