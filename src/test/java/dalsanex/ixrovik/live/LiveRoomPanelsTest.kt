/*
 * Robolectric tests of the live room's bottom bar and of the panels, cards, web page and gift
 * flows that it opens. A test opens the room on src/test/resources/live, or on a temporary copy
 * edited first through openRoomCopy, openRoomWithButtons, openPKPanel or openAnchorSongPanel. It
 * clicks real views, lets work run with AppStart.waitFrames, waitFor or looper idling, and checks
 * ShadowDialog's latest dialog, the texts in it, the backend's recorded requests or the room's
 * view models. Bar buttons are picked by their adapter item type. The tests use 0 for More, 4
 * song, 5 PK, 7 gift, 10 announcement, 14 song control, 15 message and 17 convenient gift.
 * Web-page tests feed bridge URLs to the page's WebViewClient and read the script loaded in reply.
 */
package dalsanex.ixrovik.live

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Instrumentation
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.module.data.IDataModule
import com.lordaren.rif.framework.module.data.PayError
import com.lordaren.rif.framework.viewmodel.data.DataViewModel
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.storage.StorageService
import com.lordaren.rif.service.storage.StorageType
import com.lordaren.rif.service.webpage.WebPageService
import com.lordaren.rif.service.webpage.core.urlparse.UrlParameterInfo
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.widget.recyclerview.LoadMoreRecycleView
import com.tencent.qgame.animplayer.AnimView
import dalsanex.ixrovik.start.AppStart
import dalsanex.ixrovik.social.share.helper.ShareHelper
import dalsanex.ixrovik.social.share.ui.ClientShareActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.util.ReflectionHelpers
import proto_pay_webapp.PayReq
import java.time.Duration
import java.io.File

/** The room's panels, opened by the room's own buttons, show the server's items (data folder live). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomPanelsTest {

    /**
     * Holds the edited copies of the data folder, one per test, because newFolder("live") fails on
     * a second call.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Leaving the room after each test lets the next test open a new one.
     */
    @After
    fun leaveRoom() = AppStart.leaveRoom()

    /**
     * Opens the room on the shared folder itself, so tests that use it must not write answers.
     */
    private fun openRoom(): Activity = AppStart.openLiveRoom(File("src/test/resources/live"), "夜读时光")

    /** Clicks the bottom bar's button of operation [type], as a finger would. */
    private fun clickOperation(room: Activity, type: Int): Dialog {
        val bar = room.findViewById<RecyclerView>(R.id.rif_business_fragment_bottom_operation_list)
        AppStart.texts(room.window.decorView)
        // Maps each laid-out child to its adapter position and then to its item type. single fails
        // unless exactly one shown button has the type.
        val button = (0 until bar.childCount).map { bar.getChildAt(it) }
            .single { bar.adapter!!.getItemViewType(bar.getChildAdapterPosition(it)) == type }
        button.performClick()
        AppStart.waitFrames()
        // The result is the latest dialog Robolectric recorded, which callers treat as the one the
        // click opened.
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
    fun thePanelOpensAsASheetAcrossTheRoomsBottom() {
        // The panel's window sits at the bottom and spans the full width.
        val attributes = clickOperation(openRoom(), 7).window!!.attributes
        assertEquals(Gravity.BOTTOM, attributes.gravity)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width)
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
        // The text is set on the input dialog's field, and the operate button sends it as the
        // finger would.
        input.findViewById<EditText>(R.id.rif_widget_fragment_input_edit).setText("晚安")
        input.findViewById<View>(R.id.rif_widget_fragment_input_operate).performClick()
        AppStart.waitFrames()
        // single requires exactly one send request. Its body must carry the text as strContent.
        val sent = AppStart.backend!!.received.single { it.path == "/wns/la.rif.im_webapp.send_chat_msg" }
        assertTrue(sent.body, sent.body.contains("\"strContent\":\"晚安\""))
    }

    @Test
    fun aBlankCommentIsNotSentAndTheInputStays() {
        val room = openRoom()
        room.findViewById<View>(R.id.rif_business_fragment_comment_entry).performClick()
        AppStart.waitFrames()
        val input = ShadowDialog.getLatestDialog()
        // The input holds only spaces. The dialog must stay open and no send request may reach the
        // backend.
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
        // Reads the bar the same way as clickOperation, giving only the types of buttons that are
        // laid out, in child order.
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
        // The follower line only has to start with 2 and end with the suffix, so the way the count
        // is formatted is not fixed.
        assertTrue(shown.toString(), shown.any { it.endsWith(" 粉丝") && it.startsWith("2") })
    }

    @Test
    fun moreButtonOpensTheOperationPanelWithTheButtonsTheBarHasNoRoomFor() {
        val room = openRoom()
        // The server's first four buttons by priority, its [More] moved to the end.
        assertEquals(listOf(7, 4, 5, 0), barTypes(room))
        val panel = clickOperation(room, 0)
        assertTrue(panel.isShowing)
        val shown = AppStart.texts(panel.window!!.decorView)
        // Blank texts such as empty labels are dropped, leaving exactly the two entries that did
        // not fit the bar.
        assertEquals(listOf("连麦", "分享"), shown.filter { it.isNotBlank() })
    }

    /** Clicks the entry [text] of the operation panel that the bar's [More] opens. */
    private fun clickPanelEntry(room: Activity, text: String): Dialog {
        val panel = clickOperation(room, 0)
        AppStart.texts(panel.window!!.decorView)
        // findByIdOrText may hit the label rather than the clickable entry. The loop climbs to the
        // first ancestor with a click listener, or to null if none has one.
        var target = AppStart.findByIdOrText(panel.window!!.decorView, text)
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        target!!.performClick()
        AppStart.waitFrames()
        return panel
    }

    @Test
    fun shareInTheOperationPanelOpensTheShareScreenWithTheServersShare() {
        val room = openRoom()
        clickPanelEntry(room, "分享")
        // Robolectric records the share screen's start instead of running it. The share content
        // stays in ShareHelper's singleton, where it can be read.
        assertEquals(ClientShareActivity::class.java.name, shadowOf(room.application).nextStartedActivity.component!!.className)
        val content = ShareHelper.getInstance().getShareContent()!!
        assertEquals("夜读时光正在直播", content.title)
        assertEquals("来听阿青读书", content.content)
        assertEquals("https://m.app.example/live/room?roomId=r3001&RIFLiveShowId=s3001", content.targetUrl)
    }

    @Test
    fun linkInTheOperationPanelOpensTheLinkListWithTheServersCandidates() {
        val panel = clickPanelEntry(openRoom(), "连麦")
        val list = ShadowDialog.getLatestDialog()
        // The candidate list must be a different dialog from the operation panel that led to it.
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
        // The request body is the JSON of the candidate request, so the game type shows as a plain
        // field.
        assertTrue(asked.body, asked.body.contains("\"emExtraGameType\":2"))
    }

    /** A room on a copy of the data folder, whose group ([File] im/g3001.json) a test can push to. */
    private fun openRoomCopy(change: (File) -> Unit = {}): Pair<Activity, File> {
        // Copies the data folder and runs change on it before opening, so the room's first
        // requests read the edited answers.
        val data = tmp.newFolder("live")
        File("src/test/resources/live").copyRecursively(data)
        change(data)
        return AppStart.openLiveRoom(data, "夜读时光") to File(data, "im/g3001.json")
    }

    @Test
    fun aListenerWhoStaysHalfAMinuteGetsTheFollowCardAndItsButtonFollows() {
        // The follow pop-up answer is written before the room opens. emUserCardStatus is 0 and the
        // logo is empty.
        val (room, _) = openRoomCopy { data ->
            File(data, "wns/la.rif.across_follow.guild_follow_pop_up.json").writeText(
                """{"rif.across_follow.guild_follow_pop_up": {"type": "proto_across_follow.GuildFollowPopUpRsp", "value": {
                   "strNick": "夜读主播阿青", "strLogo": "", "strDesc": "关注主播，开播不迷路", "emUserCardStatus": 0}}}""")
        }
        // Thirty seconds of main-looper time are the listener's stay, after which the room asks
        // for the follow card and shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        AppStart.waitFrames()
        val card = ShadowDialog.getLatestDialog()
        assertTrue(card.isShowing)
        assertTrue(AppStart.texts(card.window!!.decorView).containsAll(listOf("夜读主播阿青", "关注主播，开播不迷路")))
        card.findViewById<View>(R.id.rif_business_info_card_follow_follow_tv).performClick()
        AppStart.waitFrames()
        val follow = AppStart.backend!!.received.single { it.path == "/wns/la.rif.across_follow.follow" }
        // The follow request must name the room's anchor, 3001, as lToUid. The nick view must
        // still be shown afterwards.
        assertTrue(follow.body, follow.body.contains("\"lToUid\":3001"))
        assertTrue(room.findViewById<View>(R.id.rif_business_top_info_anchor_nick_tv).isShown)
    }

    /** Opens the room's online list, a web page of the server's address, from the audience count. */
    private fun openOnlinePage(): Triple<Activity, Dialog, WebView> {
        val room = openRoom()
        // Clicking the audience count opens the online list as a dialog holding a WebView.
        room.findViewById<View>(R.id.rif_business_top_info_guest_num_tv).performClick()
        AppStart.waitFrames()
        val page = ShadowDialog.getLatestDialog()
        // A depth-first search for the first WebView under the dialog's decor view. The !! fails
        // the test if there is none.
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        return Triple(room, page, web(page.window!!.decorView)!!)
    }

    /** The page's bridge call [url], as its script makes it; gives the script the app ran in the page in answer. */
    private fun bridge(web: WebView, url: String): String {
        @Suppress("DEPRECATION")
        assertTrue(url, shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url))
        AppStart.waitFrames(10)
        // The app answers by loading a script into the page, so the shadow's last loaded URL is
        // that script.
        return shadowOf(web).lastLoadedUrl
    }

    /**
     * URL-encodes the JSON as the data parameter. For example, {} becomes data=%7B%7D.
     */
    private fun args(json: String) = "data=" + java.net.URLEncoder.encode(json, "UTF-8")

    @Test
    fun theOnlineCountOpensTheServersPageWhoseBridgeCallsAreAnswered() {
        val (_, page, web) = openOnlinePage()
        assertTrue(page.isShowing)
        assertEquals("https://live.example/online?halfScreen=1", shadowOf(web).lastLoadedUrl)
        assertTrue(bridge(web, "rif://navigation/setActionBtn?${args("""{"content":"分享"}""")}#5")
            .endsWith("execGlobalCallback(5,{\"code\":0,\"msg\":\"\",\"data\":{\"status\":0}});"))
        assertTrue(bridge(web, "rif://default/login?${args("{}")}#6").contains("(6,{\"code\":0,\"msg\":\"\",\"data\":{\"status\":0}}"))
        assertTrue(bridge(web, "rif://default/profile?${args("""{"uin":"3004"}""")}#7").contains("(7,{\"code\":0"))
    }

    @Test
    fun thePagesKeyboardCallOpensTheInputAndHandsItsTextBack() {
        val (_, page, web) = openOnlinePage()
        bridge(web, "rif://device/showKeyboard?${args("""{"hint":"说点什么"}""")}#8")
        val input = ShadowDialog.getLatestDialog()
        assertTrue(input !== page && input.isShowing)
        input.findViewById<EditText>(R.id.rif_widget_fragment_input_edit).setText("晚安")
        input.findViewById<View>(R.id.rif_widget_fragment_input_operate).performClick()
        AppStart.waitFrames(10)
        val answer = shadowOf(web).lastLoadedUrl
        assertTrue(answer, answer.contains("(8,{\"code\":0") && answer.contains("\"content\":\"晚安\""))
    }

    @Test
    fun thePagesShowCallJoinsTheNamedShow() {
        val (_, _, web) = openOnlinePage()
        // Joins are counted before the call. drop then leaves only those the call caused, and
        // single requires exactly one.
        val joins = AppStart.backend!!.received.count { it.path == "/wns/la.rif.room_webapp.join_room" }
        assertTrue(bridge(web, "rif://default/showVideoLive?${args("""{"showId":"s3004"}""")}#9").contains("(9,{\"code\":0"))
        val join = AppStart.backend!!.received.filter { it.path == "/wns/la.rif.room_webapp.join_room" }.drop(joins).single()
        assertTrue(join.body, join.body.contains("\"strShowId\":\"s3004\""))
    }

    @Test
    fun aShowCallWithoutAShowIdIsAnswered() {
        val (_, _, web) = openOnlinePage()
        // With an empty argument object the call must still get an answer carrying a code for
        // callback 10.
        assertTrue(bridge(web, "rif://default/showVideoLive?${args("{}")}#10").contains("(10,{\"code\":"))
    }

    /**
     * The page's call [on] (a listener of the page's visibility) and the events the page is sent when
     * the room goes to the background and comes back: one script run in the page each.
     */
    private fun visibilityEvents(on: String): List<String> {
        val (room, _, web) = openOnlinePage()
        // The listener call is made first, so the page is subscribed before the room goes to the
        // background.
        bridge(web, on)
        val shadow = shadowOf(web)
        val sent = ArrayList<String>()
        // Registered after the page's listener, so it hears each change after the page was told.
        room.application.registerReceiver(object : BroadcastReceiver() {
            // Each broadcast records the script that the page was last sent, one entry per
            // visibility change.
            override fun onReceive(c: Context, i: Intent) { sent += shadow.lastLoadedUrl }
        }, IntentFilter("INTENT_FILTER_VISIBILITY_CHANGED"))
        // pauseAndResume makes two changes, to the background and back, so two entries are
        // expected.
        AppStart.pauseAndResume(room)
        return sent
    }

    @Test
    fun aPageListeningForVisibilityHearsTheRoomGoToTheBackgroundAndBack() {
        val sent = visibilityEvents("rif://event/on?${args("""{"event":"visibilityChange"}""")}#1")
        assertEquals(sent.toString(), 2, sent.size)
        // Visibility 0 is sent when the room goes to the background and 1 when it returns, in that
        // order.
        assertTrue(sent[0], sent[0].contains("execEventCallback(\"visibilityChange\",{\"code\":0,\"data\":{\"visibility\":\"0\""))
        assertTrue(sent[1], sent[1].contains("execEventCallback(\"visibilityChange\",{\"code\":0,\"data\":{\"visibility\":\"1\""))
        // The page's address appears with each slash escaped as \/, as JSON encoding writes it.
        assertTrue(sent[1], sent[1].contains("\"page\":\"https:\\/\\/live.example\\/online?halfScreen=1\""))
    }

    @Test
    fun aPageListeningForHelloHearsTheRoomsVisibility() {
        val sent = visibilityEvents("rif://message/on?${args("""{"event":"hello"}""")}#1")
        assertEquals(sent.toString(), 2, sent.size)
        assertTrue(sent[0], sent[0].contains("execEventCallback(\"hello\",{\"code\":0,\"data\":{\"visibility\":\"0\""))
        assertTrue(sent[1], sent[1].contains("execEventCallback(\"hello\",{\"code\":0,\"data\":{\"visibility\":\"1\""))
    }

    @Test
    fun aPageThatTakesOverClosingHearsTheBackPressAndStays() {
        val (_, page, web) = openOnlinePage()
        bridge(web, "rif://event/on?${args("""{"event":"beforeWebviewClose"}""")}#1")
        bridge(web, "rif://navigation/takeOverCloseWebviewAction?${args("{}")}#2")
        // After the page took over closing, a back key-up must leave the dialog showing. The page
        // is sent beforeWebviewClose with the source web and its address.
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        AppStart.waitFrames(10)
        assertTrue(page.isShowing)
        val sent = shadowOf(web).lastLoadedUrl
        assertTrue(sent, sent.contains("execEventCallback(\"beforeWebviewClose\",{\"code\":0,\"data\":{\"source\":{\"type\":\"web\",\"page\":\"https:\\/\\/live.example\\/online?halfScreen=1\""))
    }

    /** The room's view model of [cls], as the room's own delegates get it. */
    private fun <T : BaseViewModel> roomViewModel(room: Activity, cls: Class<T>): T {
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        // The room fragment can be nested, so every fragment manager under the activity is
        // searched depth-first.
        val fragment = (room as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
            .filterIsInstance<LiveRoomFragment>().first()
        // The room fragment is passed both as owner and as lifecycle, so the returned view model
        // is the one the room's delegates share.
        return ViewModelFactory.get(cls, fragment, fragment)
    }

    /** Opens the PK panel from the bar's PK button; gives the room and the panel. */
    private fun openPKPanel(change: (File) -> Unit = {}): Pair<Activity, Dialog> {
        // Opens an edited copy of the room and clicks the PK button. The pair carries the room and
        // the latest dialog.
        val (room, _) = openRoomCopy(change)
        return room to clickOperation(room, 5)
    }

    /**
     * Null when the room's PK view model holds no PK information.
     */
    private fun pkInfo(room: Activity) = roomViewModel(room, PKViewModel::class.java).getPKInfo()

    @Test
    fun choosingAnAnchorInThePKPanelInvitesThemToAPK() {
        val (room, panel) = openPKPanel()
        // The row's PK button, beside the anchor's name.
        var row = AppStart.findByIdOrText(panel.window!!.decorView, "电台主播小鹿")
        // Climbs from the anchor's name to the first ancestor row that holds the PK button, so the
        // button of that row is clicked.
        while (row != null && row.findViewById<View>(R.id.rif_business_pk_item_anchor_opt_iv) == null) row = row.parent as? View
        row!!.findViewById<View>(R.id.rif_business_pk_item_anchor_opt_iv).performClick()
        AppStart.waitFrames()
        val invite = AppStart.backend!!.received.single { it.path == "/wns/la.rif.game_pk_webapp.invite" }
        // The invitation names the peer's show s3004 and the room's own show s3001.
        assertTrue(invite.body, invite.body.contains("\"strPeerShowID\":\"s3004\"") && invite.body.contains("\"strMyShowID\":\"s3001\""))
        // The server's answer: the room's anchor is inviting.
        assertEquals(2, pkInfo(room)!!.pkConnStatus)
    }

    @Test
    fun theMatchButtonStartsARandomMatch() {
        val (room, panel) = openPKPanel()
        panel.findViewById<View>(R.id.rif_business_pk_entertainment_match_btn).performClick()
        AppStart.waitFrames()
        val match = AppStart.backend!!.received.single { it.path == "/wns/la.rif.game_pk_webapp.match_begin" }
        assertTrue(match.body, match.body.contains("\"strMyShowID\":\"s3001\""))
        // After the match_begin answer the room's PK connection status is 4, where an invitation
        // gives 2.
        assertEquals(4, pkInfo(room)!!.pkConnStatus)
    }

    @Test
    fun thePKPanelsNextPageOfAnchorsAsksForThePageAfterTheFirst() {
        val (_, panel) = openPKPanel { data ->
            val list = File(data, "wns/la.rif.game_center_webapp.get_candidate_list.json")
            // The first page then says more anchors follow, with p2 as the passback that the next
            // request must send.
            list.writeText(list.readText().replace("\"bHasMore\": false, \"strPassBack\": \"\"", "\"bHasMore\": true, \"strPassBack\": \"p2\""))
        }
        // What scrolling the list to its end asks for.
        panel.findViewById<LoadMoreRecycleView>(R.id.rif_business_pk_entertainment_rv).loadData(false)
        AppStart.waitFrames()
        val asked = AppStart.backend!!.received.filter { it.path == "/wns/la.rif.game_center_webapp.get_candidate_list" }
        // Two candidate requests are expected, and the second carries the first page's passback.
        assertTrue(asked.toString(), asked.size == 2 && asked[1].body.contains("\"strPassBack\":\"p2\""))
    }

    /** The PK panel's "accept invitations" box, after the server said whether PK invitations are off. */
    private fun invitationSwitch(panel: Dialog) = panel.findViewById<CheckBox>(R.id.rif_business_pk_accept_invitation_cb)

    /** The switch requests that set (not only read) the PK (2) invitations to [off]. */
    private fun switchRequests(off: Boolean) = AppStart.backend!!.received
        .filter { it.path == "/wns/la.rif.game_center_webapp.anchor_switch" && it.body.contains("\"emSwitchType\":2") && it.body.contains("\"bFlag\":$off") }

    @Test
    fun theInvitationSwitchTurnsPKInvitationsOff() {
        val (_, panel) = openPKPanel()
        val box = invitationSwitch(panel)
        // No switch is off on the server: invitations are accepted.
        assertTrue(box.isChecked)
        box.performClick()
        AppStart.waitFrames()
        // A single set request with bFlag true turns invitations off. The box ends unchecked and
        // clickable again.
        assertEquals(1, switchRequests(true).size)
        assertFalse(box.isChecked)
        assertTrue(box.isClickable)
    }

    @Test
    fun aSwitchTheServerRefusesGoesBack() {
        // Without the anchor_switch answer the set request fails. The box must return to its state
        // before the click and stay clickable.
        val (_, panel) = openPKPanel { File(it, "wns/la.rif.game_center_webapp.anchor_switch.json").delete() }
        val box = invitationSwitch(panel)
        val before = box.isChecked
        box.performClick()
        AppStart.waitFrames()
        assertEquals(before, box.isChecked)
        assertTrue(box.isClickable)
    }

    @Test
    fun duringAPKThePKButtonOpensTheConnectionAndTheProgressTheRank() {
        val (room, group) = openRoomCopy()
        // The server's PK session: the room's anchor 3001 in a PK (3) against 3004 (its message id
        // and sequence new to the process, whose live client keeps the room's messages and PK).
        AppStart.pushRoomMessages(group, """{"iMsgType": 102, "iMsgSubType": 0, "strMsgId": "pkRank",
            "mapExtByte": {"data": {"stGameCoreVO": {"lSeqId": 100, "emGameType": 2, "strGameSessionId": "pkRank"},
                "stAnchorInfo1": {"stUserBasicInfo": {"lUserId": 3001, "strNick": "夜读主播阿青"}, "emPKPlayingStatus": 3},
                "stAnchorInfo2": {"stUserBasicInfo": {"lUserId": 3004, "strNick": "电台主播小鹿"}, "emPKPlayingStatus": 3}}}}""")
        // During a PK the same button 5 opens the connection dialog, which names the peer anchor,
        // instead of the candidate panel.
        val connection = clickOperation(room, 5)
        assertTrue(connection.isShowing)
        AppStart.texts(connection.window!!.decorView)
        assertEquals("电台主播小鹿", connection.findViewById<TextView>(R.id.rif_business_pk_info_peer_name_tv).text.toString())
        connection.dismiss()
        // The left progress bar opens the rank dialog. Exactly one rank request is made, and its
        // names and scores show.
        room.findViewById<View>(R.id.rif_business_pk_progress_left_view).performClick()
        AppStart.waitFrames()
        val rank = ShadowDialog.getLatestDialog()
        assertTrue(rank !== connection && rank.isShowing)
        assertEquals(1, AppStart.backend!!.received.count { it.path == "/wns/la.rif.game_pk_webapp.paged_get_user_rank" })
        val shown = AppStart.texts(rank.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("书虫", "520", "夜猫子", "360")))
    }

    /** The bar's convenient gift (17) of [QUICK_GIFT]. */
    private fun convenientGiftButton(data: File) {
        // The gift's JSON goes into quickGift as its bytes written as numbers. Priorities 5 and 4
        // put the convenient gift before the gift button.
        val bytes = QUICK_GIFT.toByteArray().joinToString(",")
        File(data, "wns/la.rif.room_down_button_webapp.get_down_button.json").writeText(
            """{"rif.room_down_button_webapp.get_down_button": {"type": "proto_room_down_button_webapp.DownButtonRsp", "value": {
              "uAnchorMaxOuterCount": 4, "uAudienceMaxOuterCount": 4,
              "vecButtons": [{"emOperationType": 17, "uPriority": 5, "strName": "玫瑰", "mapExtByte": {"quickGift": [$bytes]}},
                             {"emOperationType": 7, "uPriority": 4, "strName": "礼物"}]}}}""")
    }

    @Test
    fun theConvenientGiftButtonAsksFirstAndSendsTheGiftOnConfirm() {
        val (room, _) = openRoomCopy { convenientGiftButton(it) }
        val dialog = clickOperation(room, 17)
        assertTrue(dialog.isShowing)
        // The confirm dialog shows QUICK_GIFT's remind title and message before anything is paid.
        assertTrue(AppStart.texts(dialog.window!!.decorView).containsAll(listOf("送一朵玫瑰", "花1金币支持主播")))
        dialog.findViewById<View>(R.id.rif_business_advert_convenient_gift_dialog_positive_tv).performClick()
        AppStart.waitFrames()
        assertFalse(dialog.isShowing)
        // The positive button closes the dialog and pays for merchandise 7, the gift id in
        // QUICK_GIFT.
        assertTrue(AppStart.backend!!.received.any { it.body.contains("\"lMerchandiseId\":7") })
    }

    @Test
    fun theServersConvenientGiftToastShowsItsBubbleWhoseButtonOffersTheGift() {
        // The bubble item embeds QUICK_GIFT as qgInfo. The whole item is then sent as bytes in
        // mapExtByte, with strategyType 2 and a delay of 5.
        val bubbleItem = """{"strAvatar": "", "strAboveTitle": "夜读主播阿青", "strBelowTitle": "送朵玫瑰支持一下吧", "strButtonMsg": "送出",
            "strButtonIcon": "", "uDuration": 10, "uPopLimit": 1, "qgInfo": $QUICK_GIFT}"""
        val (room, _) = openRoomCopy { data ->
            File(data, "wns/la.rif.toast_webapp.toast_advert.json").writeText(
                """{"rif.toast_webapp.toast_advert": {"type": "proto_toast_webapp.ToastAdvertRsp", "value": {"vecAdvertItems": [
                   {"strategyType": 2, "jumpType": 0, "delazySec": 5, "mapExtByte": [${bubbleItem.toByteArray().joinToString(",")}]}]}}}""")
        }
        // The server asks for the bubble 5 s after the room's data came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppStart.waitFrames()
        val bubble = ShadowDialog.getLatestDialog()
        assertTrue(bubble.isShowing)
        assertTrue(AppStart.texts(bubble.window!!.decorView).containsAll(listOf("夜读主播阿青", "送朵玫瑰支持一下吧", "送出")))
        // The bubble's button closes the bubble and opens the same confirm dialog as the bar's
        // convenient gift, while the room's bar stays shown.
        bubble.findViewById<View>(R.id.rif_business_advert_convenient_gift_btn_ll).performClick()
        AppStart.waitFrames()
        assertFalse(bubble.isShowing)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask !== bubble && ask.isShowing)
        assertTrue(AppStart.texts(ask.window!!.decorView).contains("送一朵玫瑰"))
        assertTrue(room.findViewById<View>(R.id.rif_business_fragment_bottom_operation_list).isShown)
    }

    /** Taps the gift named [name] in the gift [panel]. */
    private fun chooseGift(panel: Dialog, name: String) {
        // Climbs from the gift's name to the first clickable ancestor, then waits 10 frames for
        // the selection to apply.
        var gift = AppStart.findByIdOrText(panel.window!!.decorView, name)
        while (gift != null && !gift.hasOnClickListeners()) gift = gift.parent as? View
        gift!!.performClick()
        AppStart.waitFrames(10)
    }

    @Test
    fun aSentGiftPlaysItsBubbleInTheRoomUntilItEnds() {
        val room = openRoom()
        val panel = clickOperation(room, 7)
        chooseGift(panel, "玫瑰")
        panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send).performClick()
        AppStart.waitFrames()
        // A pay request must have reached the backend, and the room's bubble shows the gift's
        // name.
        assertTrue(AppStart.backend!!.received.any { it.path == "/wns/la.rif.pay_webapp.pay" })
        val bubble = room.findViewById<TextView>(R.id.rif_business_anim_gift_bubble_desc)
        assertTrue(bubble.text.toString(), bubble.isShown && bubble.text.contains("玫瑰"))
        // The bubble ends its transaction (which lets go of the bubble's listeners) and the room goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        AppStart.waitFrames()
        assertFalse(bubble.isShown || room.isFinishing)
    }

    /**
     * All pay requests the backend recorded, in arrival order.
     */
    private fun pays() = AppStart.backend!!.received.filter { it.path == "/wns/la.rif.pay_webapp.pay" }

    /**
     * Each frame of a running animation moves the clock on, so while a multi-send button's fan turns one idle would
     * run its whole countdown: frames move it a millisecond, and once the backend has [paid] pays the main thread's
     * tasks run one at a time until [what] holds.
     */
    private fun stepUntil(paid: Int, what: () -> Boolean) {
        // A 1 ms frame delay keeps each frame's move of the clock small. The 10 s real-time
        // deadline is shared by both loops.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
        val end = System.currentTimeMillis() + 10_000
        // Pays arrive from the network thread, so this sleeps until enough are recorded or the
        // deadline passes.
        while (pays().size < paid && System.currentTimeMillis() < end) Thread.sleep(5)
        val looper = shadowOf(Looper.getMainLooper())
        // Main-thread tasks run one at a time until what holds. The loop sleeps only when the
        // looper is idle. At the deadline it returns without failing, and the caller's assertions
        // decide.
        while (!what() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
    }

    @Test
    fun aComboGiftSentInThePanelSendsAgainFromItsMultiSendButtonUntilItsCountdownEnds() {
        val panel = clickOperation(openRoom(), 7)
        chooseGift(panel, "玫瑰")
        val send = panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send)
        val multi = panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_multi_main)
        val count = panel.findViewById<TextView>(R.id.rif_business_gift_panel_foot_send_multi_count)
        // The bodies of all recorded requests to the given command, in arrival order.
        fun sent(cmd: String) = AppStart.backend!!.received.filter { it.path == "/wns/la.rif.$cmd" }.map { it.body }
        // Reads the numbers inside vecExt and turns them back into the string they encode. For
        // example, "vecExt":[123,125] gives {}.
        fun comboOf(pay: String) = String(Regex("\"vecExt\":\\[([\\d,]+)]").find(pay)!!.groupValues[1].split(',').map { it.toByte() }.toByteArray())
        val foot = panel.findViewById<com.lordaren.rif.business.delegate.gift.panel.widget.GiftSendLayout>(
            R.id.rif_business_gift_panel_foot_send_send_layout)
        send.performClick()
        // The switch to the multi-send started its countdown, the one the panel hands over when closed.
        assertTrue(multi.isShown && !send.isShown && foot.getRestCountdown() > 0)
        // The pay's answer shows the session's count.
        stepUntil(1) { count.text == "2" }
        assertTrue(count.text.toString(), multi.isShown && count.isShown && count.text == "2")
        multi.performClick()
        AppStart.waitFor { sent("pay_webapp.pay").size == 2 && send.isShown && sent("gift_webapp.finish_combo").isNotEmpty() }
        // The tap sent the gift again in the same combo, its count raised to 4; the countdown's end
        // switched back to the normal send and finished that combo.
        val (first, second) = sent("pay_webapp.pay").map { comboOf(it) }
        // The second pay's combo data equals the first one's, apart from uTotalComboCnt, which
        // rises from 2 to 4.
        assertEquals(first.replace("\"uTotalComboCnt\":2", "\"uTotalComboCnt\":4"), second)
        assertFalse(multi.isShown)
        // finish_combo must be sent once and carry the same lComboTaskId as the first pay.
        assertTrue(sent("gift_webapp.finish_combo").single().contains(Regex("\"lComboTaskId\":\\d+").find(first)!!.value))
    }

    /**
     * The address of the web page the room opens next, once the network's answer came. Started from
     * the web service's context: the application of the process's test that set the live client up,
     * whose main thread's instrumentation keeps the start.
     */
    private fun openedWebPage(): String? {
        // The start is recorded by the instrumentation of the web service's application, not this
        // test's. Reflection reaches its main thread's Instrumentation.
        val first = (ServiceManager.instance.getRequired(WebPageService::class.java) as BaseService<*>).context
        val thread = ReflectionHelpers.getField<Any>((first.applicationContext as Application).baseContext, "mMainThread")
        val instrumentation = shadowOf(ReflectionHelpers.callInstanceMethod<Instrumentation>(thread, "getInstrumentation"))
        var url: String? = null
        AppStart.waitFor {
            // Each poll takes the next recorded start. A start that is not WebActivity is passed
            // over, and url stays null until a WebActivity start gives its address.
            val next = ReflectionHelpers.callInstanceMethod<Intent?>(instrumentation, "getNextStartedActivity")
            if (next?.component?.className == WebActivity::class.java.name) {
                url = next!!.getParcelableExtra<UrlParameterInfo>(UrlParameterInfo.BUNDLE_URL_PARAMS_INFO_KEY)?.url
            }
            url != null
        }
        return url
    }

    @Test
    fun theGiftPanelsRechargeWordOpensTheServersRechargePage() {
        val room = openRoom()
        val panel = clickOperation(room, 7)
        // The word is the server's, in place of the layout's own.
        AppStart.findByIdOrText(panel.window!!.decorView, "去充值")!!.performClick()
        assertEquals("https://live.example/recharge", openedWebPage())
    }

    @Test
    fun aGiftRefusedForWantOfBalanceOpensTheRechargePageAndLeavesNoMultiSendButton() {
        val (room, _) = openRoomCopy { data ->
            File(data, "wns/la.rif.pay_webapp.pay.json").writeText(
                """{"rif.pay_webapp.pay": {"type": "proto_pay_webapp.PayRsp", "value": {"emResult": 1, "lBalance": 0}}}""")
        }
        val panel = clickOperation(room, 7)
        chooseGift(panel, "月光宝盒")
        panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send).performClick()
        // The refused pay, emResult 1, leads to the recharge page instead of a sent gift.
        assertEquals("https://live.example/recharge", openedWebPage())
        // The room's own multi-send button (its stub inflated in the room's window, not the panel's dialog) stays hidden.
        assertFalse(room.findViewById<View?>(R.id.rif_business_gift_panel_foot_send_multi_main)?.isShown == true)
    }

    @Test
    fun aPayTheServerRefusesLeavesTheKnownBalance() {
        val (room, _) = openRoomCopy { data ->
            File(data, "wns/la.rif.pay_webapp.get_balance.json").writeText(
                """{"rif.pay_webapp.get_balance": {"type": "proto_pay_webapp.GetBalanceRsp", "value": {"lBalance": 110}}}""")
            File(data, "wns/la.rif.pay_webapp.pay.json").writeText(
                """{"rif.pay_webapp.pay": {"type": "proto_pay_webapp.PayRsp", "value": {"emResult": 1, "lBalance": 0}}}""")
        }
        val vm = roomViewModel(room, DataViewModel::class.java)
        // The served balance is 110, and waitFor blocks until the view model holds it.
        vm.updateBalance("test")
        AppStart.waitFor { vm.balance == 110L }
        var error: Throwable? = null
        // The data module is reached through the view model's private context field. Paying
        // through it directly checks the answer's handling apart from any panel.
        val data = ReflectionHelpers.getField<VMContext>(vm, "context").getModule(IDataModule::class.java)!!
        data.pay(PayReq()).subscribe({}, { error = it })
        AppStart.waitFor { error != null }
        AppStart.waitFrames()
        assertTrue("$error", error is PayError)
        // The refusal must surface as a PayError and keep the balance at 110, not the answer's 0.
        assertEquals(110L, vm.balance)
    }

    @Test
    fun theLastOfAPackageGiftSentLeavesThePackage() {
        val (room, _) = openRoomCopy { data ->
            // The package holds one 玫瑰 and five 流星雨.
            val file = File(data, "wns/la.rif.gift_webapp.get_gift_panel.json")
            // Builds a GIFT_EXT_PROPS entry whose bytes are the JSON {"uToalNum":n}, printed as a
            // list of numbers.
            fun left(n: Int) = "\"mapExtByte\": {\"GIFT_EXT_PROPS\": ${"{\"uToalNum\":$n}".toByteArray().toList()}}, "
            file.writeText(file.readText().replace("\"uGiftId\": 11, ", "\"uGiftId\": 11, " + left(1))
                .replace("\"uGiftId\": 13, ", "\"uGiftId\": 13, " + left(5)))
        }
        val panel = clickOperation(room, 7)
        // The package tab lists the gifts that have counts, so selecting there sends from the
        // package.
        panel.findViewById<View>(R.id.rif_business_gift_panel_base_packet_entry).performClick()
        AppStart.waitFrames()
        chooseGift(panel, "玫瑰")
        panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send).performClick()
        AppStart.waitFrames()
        val shown = AppStart.texts(panel.findViewById(R.id.rif_business_gift_panel_base_packet))
        // Only the package view's texts are read. After the one package gift is sent, it is gone
        // and the other remains.
        assertTrue(shown.toString(), shown.contains("流星雨") && !shown.contains("玫瑰"))
    }

    @Test
    fun aSentGiftsFilmPlaysOverTheRoomWithItsBubbleAndBothEnd() {
        val room = openRoom()
        val panel = clickOperation(room, 7)
        chooseGift(panel, "月光宝盒")
        // Its film, video.mp4 in the folder its resource's zip (res/gift/12.zip) is unpacked into, lasts 20 s.
        val resources = ServiceManager.get(StorageService::class.java)!!.getStoragePath(StorageType.TYPE_EXTERNAL, "resource")
        ShadowMediaMetadataRetriever.addMetadata(File(resources, "gift/12/video.mp4").path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send).performClick()
        val anim = room.findViewById<ViewGroup>(R.id.rif_business_fragment_anim)
        // Null when the animation container has no AnimView, and single-or-null also yields null
        // if there are several.
        fun film() = (0 until anim.childCount).map { anim.getChildAt(it) }.singleOrNull { it is AnimView }
        AppStart.waitFor { film()?.isShown == true }
        val bubble = room.findViewById<TextView>(R.id.rif_business_anim_gift_bubble_desc)
        assertTrue(bubble.text.toString(), film()?.isShown == true && bubble.text.contains("月光宝盒"))
        // Film and bubble end, and so does their transaction (which lets go of the set's listeners); the room goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        AppStart.waitFrames()
        assertFalse(film()!!.isShown || bubble.isShown || room.isFinishing)
    }

    @Test
    fun aSentGiftWhoseFilmCantBeHadStillShowsItsBubble() {
        // The server can't give the list of the gift's resources.
        val (room, _) = openRoomCopy { data -> File(data, "wns/la.rif.static_resource_webapp.get_list.json").delete() }
        val panel = clickOperation(room, 7)
        chooseGift(panel, "月光宝盒")
        panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send).performClick()
        // Its bubble plays (idling runs it to its end at once).
        val bubble = { room.findViewById<TextView?>(R.id.rif_business_anim_gift_bubble_desc)?.text.toString() }
        AppStart.waitFor { bubble().contains("月光宝盒") }
        assertTrue(bubble(), bubble().contains("月光宝盒"))
    }

    @Test
    fun aSentComboGiftsRoomButtonSendsItAgainUntilItsCountdownEndsTheCombo() {
        val room = openRoom()
        val panel = clickOperation(room, 7)
        chooseGift(panel, "流星雨")
        panel.findViewById<View>(R.id.rif_business_gift_panel_foot_send_normal_send).performClick()
        // The panel closes; the room's button (not the panel's own, in its dialog) shows the gift's icon and the count.
        val button = { room.findViewById<View>(R.id.rif_business_gift_panel_foot_send_multi_main) }
        val count = { room.findViewById<TextView>(R.id.rif_business_gift_panel_foot_send_multi_count) }
        stepUntil(1) { button()?.isShown == true && count().text.toString() == "1" }
        // 流星雨's icon url is empty: the icon is the gifts' default.
        val icon = room.findViewById<ImageView>(R.id.rif_business_gift_panel_foot_send_multi_icon).drawable
        // The empty icon URL leaves a GradientDrawable placeholder, compared by its default color.
        assertTrue(!panel.isShowing && button()!!.isShown && (icon as? GradientDrawable)?.color?.defaultColor == 0xFF00897B.toInt())
        assertTrue(count().isShown && count().text.toString() == "1")
        // A tap sends the gift again, as many as the session's count, and counts it.
        button()!!.performClick()
        stepUntil(2) { count().text.toString() == "2" }
        val again = pays().last().body
        // The second pay sends merchandise 13, one piece, as many as the session's count at the
        // time of the tap.
        assertTrue(again, pays().size == 2 && again.contains("\"lMerchandiseId\":13") && again.contains("\"lMerchandiseNum\":1"))
        assertTrue(button()!!.isShown && count().text.toString() == "2")
        // Its countdown ends: the button hides and the combo ends with its total; the room goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        AppStart.waitFor { AppStart.backend!!.received.any { it.path == "/wns/la.rif.gift_webapp.finish_combo" } }
        val finish = AppStart.backend!!.received.single { it.path == "/wns/la.rif.gift_webapp.finish_combo" }.body
        assertTrue(finish, finish.contains("\"uTotalComboCnt\":2"))
        assertFalse(button()!!.isShown || room.isFinishing)
    }

    @Test
    fun theSongControlButtonOpensTheSongController() {
        // The bar gets a song control button of type 14 ahead of the gift button, so
        // clickOperation can find it.
        val (room, _) = openRoomCopy { data ->
            File(data, "wns/la.rif.room_down_button_webapp.get_down_button.json").writeText(
                """{"rif.room_down_button_webapp.get_down_button": {"type": "proto_room_down_button_webapp.DownButtonRsp", "value": {
                  "uAnchorMaxOuterCount": 4, "uAudienceMaxOuterCount": 4,
                  "vecButtons": [{"emOperationType": 14, "uPriority": 5, "strName": "调音"}, {"emOperationType": 7, "uPriority": 4, "strName": "礼物"}]}}}""")
        }
        val controller = clickOperation(room, 14)
        assertTrue(controller.isShowing)
        // The controller dialog shows its lyrics and ear-return labels.
        assertTrue(AppStart.texts(controller.window!!.decorView).containsAll(listOf("歌词", "耳返")))
    }

    /** A room whose bar the server gives the buttons of [types], left to right. */
    private fun openRoomWithButtons(vararg types: Int): Activity = openRoomCopy { data ->
        File(data, "wns/la.rif.room_down_button_webapp.get_down_button.json").writeText(
            """{"rif.room_down_button_webapp.get_down_button": {"type": "proto_room_down_button_webapp.DownButtonRsp", "value": {
              "uAnchorMaxOuterCount": 4, "uAudienceMaxOuterCount": 4, "vecButtons": [${types.mapIndexed { i, t ->
                """{"emOperationType": $t, "uPriority": ${10 - i}, "strName": "b$t"}""" }.joinToString(",")}]}}}""")
    }.first

    @Test
    fun theAnnouncementButtonEditsTheRoomsAnnouncementAndPublishesTheNewText() {
        val room = openRoomWithButtons(10, 7)
        val editor = clickOperation(room, 10)
        assertTrue(editor.isShowing)
        val text = editor.findViewById<EditText>(R.id.rif_widget_fragment_edit_editor)
        // The editor starts from the served announcement. Confirming sends set_announcement with
        // the new text and the room id r3001.
        assertEquals("每晚十点开播", text.text.toString())
        text.setText("今晚九点开播")
        editor.findViewById<View>(R.id.rif_widget_fragment_edit_positive).performClick()
        AppStart.waitFrames()
        val set = AppStart.backend!!.received.single { it.path == "/wns/la.rif.room.set_announcement" }
        assertTrue(set.body, set.body.contains("\"strContent\":\"今晚九点开播\"") && set.body.contains("\"strRoomId\":\"r3001\""))
    }

    @Test
    fun theMessageButtonShowsADotForUnreadMessages() {
        val room = openRoomWithButtons(15, 7)
        val dot = room.findViewById<View>(R.id.rif_business_bottom_operation_panel_item_dot_tips)
        assertFalse(dot.isShown)
        // The unread count is set through the live proxy. The dot is looked up again afterwards,
        // since the bar may rebind its item.
        dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy.getLiveProxy()!!.setUnreadCount(3)
        AppStart.waitFrames()
        AppStart.texts(room.window.decorView)
        assertTrue(room.findViewById<View>(R.id.rif_business_bottom_operation_panel_item_dot_tips).isShown)
    }

    /** The song panel of the room the user created, opened from the bar's song button. */
    private fun openAnchorSongPanel(): Pair<Activity, Dialog> {
        val data = tmp.newFolder("live")
        File("src/test/resources/live").copyRecursively(data)
        // createLiveRoom opens the room as its anchor, whose song panel carries the player
        // controls.
        val room = AppStart.createLiveRoom(data)
        return room to clickOperation(room, 4)
    }

    @Test
    fun theAnchorsSongSearchFindsSongsByKeyword() {
        val (_, panel) = openAnchorSongPanel()
        assertTrue(panel.findViewById<View>(R.id.rif_business_song_panel_player_control_view).isShown)
        panel.findViewById<View>(R.id.rif_business_song_panel_search_icon).performClick()
        AppStart.waitFrames()
        val search = ShadowDialog.getLatestDialog()
        assertTrue(search !== panel && search.isShowing)
        val input = search.findViewById<EditText>(R.id.rif_business_song_search_input)
        input.setText("晴天")
        // The search action on the field sends search_song with the keyword and the anchor's show
        // s1001.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppStart.waitFrames()
        val asked = AppStart.backend!!.received.last { it.path == "/wns/la.rif.sing_song_webapp.search_song" }
        assertTrue(asked.body, asked.body.contains("\"strWord\":\"晴天\"") && asked.body.contains("\"strShowId\":\"s1001\""))
        assertTrue(AppStart.texts(search.window!!.decorView).contains("晴天"))
    }

    @Test
    fun tappingAFoundSongsBoxSelectsIt() {
        val (_, panel) = openAnchorSongPanel()
        panel.findViewById<View>(R.id.rif_business_song_panel_search_icon).performClick()
        AppStart.waitFrames()
        val search = ShadowDialog.getLatestDialog()
        val input = search.findViewById<EditText>(R.id.rif_business_song_search_input)
        input.setText("晴天")
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppStart.waitFrames()
        val box = search.findViewById<CheckBox>(R.id.rif_business_song_search_item_check)
        val row = box.parent as View
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up are sent to the row at the box's center in the row's coordinates, so the
            // row's own touch handling decides the toggle.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.left + box.width / 2f, box.top + box.height / 2f, 0))
        }
        AppStart.waitFrames()
        assertTrue(box.isChecked)
        // A selected song must enable the add-confirm button.
        assertTrue(search.findViewById<View>(R.id.rif_business_song_search_add_confirm).isEnabled)
    }

    @Test
    fun theAnchorsManageButtonOpensTheSongEditorWithTheRoomsSongs() {
        val (_, panel) = openAnchorSongPanel()
        panel.findViewById<View>(R.id.rif_business_song_panel_operate_manage).performClick()
        AppStart.waitFrames()
        val editor = ShadowDialog.getLatestDialog()
        assertTrue(editor !== panel && editor.isShowing)
        val shown = AppStart.texts(editor.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("夜空中最亮的星", "平凡之路")))
    }

    @Test
    fun theAnchorsPlayButtonWithNothingPlayingFetchesTheFirstSong() {
        val (_, panel) = openAnchorSongPanel()
        panel.findViewById<View>(R.id.rif_business_song_panel_operate_play).performClick()
        AppStart.waitFrames()
        val media = AppStart.backend!!.received.filter { it.path == "/wns/la.rif.sing_song_webapp.get_song_media" }
        assertTrue(media.toString(), media.any { it.body.contains("m1") })
    }

    @Test
    fun aSongLeftHalfDownloadedIsDownloadedAgainWhenPlayed() {
        val data = tmp.newFolder("live")
        File("src/test/resources/live").copyRecursively(data)
        // A song of its own (the downloader keeps its tasks for the process), whose file the server gives.
        File(data, "wns/la.rif.sing_song_webapp.get_song_list.json").apply { writeText(readText().replace("\"m1\"", "\"m7\"")) }
        File(data, "wns/la.rif.sing_song_webapp.get_song_media.json").writeText(
            """{"rif.sing_song_webapp.get_song_media": {"type": "proto_sing_song.LiveCommSongMediaURLRsp",
               "value": {"songlist": {"m7": [{"SongFileURL": "https://song.example/song/m7"}]}}}}""")
        File(data, "song").mkdirs()
        // The served song file holds the whole text, and the download must end with exactly that.
        File(data, "song/m7.json").writeText("the whole song")
        val room = AppStart.createLiveRoom(data)
        val panel = clickOperation(room, 4)
        // An earlier download of the song stopped halfway and left its unfinished file in the songs' folder.
        val dir = ServiceManager.get(StorageService::class.java)!!.getStoragePath(StorageType.TYPE_EXTERNAL, "accompany")
        File(dir).mkdirs()
        // The partial file holds only the start of the song under the download's file name m7_0_0.
        File(dir, "m7_0_0").writeText("the wh")
        panel.findViewById<View>(R.id.rif_business_song_panel_operate_play).performClick()
        // Playing restarts the download. The finished file gets the .tkm suffix, and its content
        // must be the whole song, not the partial start.
        AppStart.waitFor { File(dir, "m7_0_0.tkm").exists() }
        assertEquals("the whole song", File(dir, "m7_0_0.tkm").takeIf { it.exists() }?.readText())
    }

    @Test
    fun aSongWhoseAddressTheServerFailedToGiveIsDownloadedWhenPlayedAgain() {
        val data = tmp.newFolder("live")
        File("src/test/resources/live").copyRecursively(data)
        // A song of its own, whose file the server has, though at first no address for it.
        File(data, "wns/la.rif.sing_song_webapp.get_song_list.json").apply { writeText(readText().replace("\"m1\"", "\"m6\"")) }
        File(data, "song").mkdirs()
        File(data, "song/m6.json").writeText("the whole song")
        val room = AppStart.createLiveRoom(data)
        val panel = clickOperation(room, 4)
        // Counts only the media requests that name m6.
        fun asked() = AppStart.backend!!.received.count { it.path == "/wns/la.rif.sing_song_webapp.get_song_media" && it.body.contains("m6") }
        panel.findViewById<View>(R.id.rif_business_song_panel_operate_play).performClick()
        AppStart.waitFor { asked() == 1 }
        AppStart.waitFrames()
        // The answer gets an address only after the first play's request failed, so the second
        // play must ask again and download.
        File(data, "wns/la.rif.sing_song_webapp.get_song_media.json").writeText(
            """{"rif.sing_song_webapp.get_song_media": {"type": "proto_sing_song.LiveCommSongMediaURLRsp",
               "value": {"songlist": {"m6": [{"SongFileURL": "https://song.example/song/m6"}]}}}}""")
        panel.findViewById<View>(R.id.rif_business_song_panel_operate_play).performClick()
        val dir = ServiceManager.get(StorageService::class.java)!!.getStoragePath(StorageType.TYPE_EXTERNAL, "accompany")
        AppStart.waitFor { File(dir, "m6_0_0.tkm").exists() }
        // Exactly two media requests are expected: the failed one and the one that leads to the
        // download.
        assertEquals(2, asked())
        assertEquals("the whole song", File(dir, "m6_0_0.tkm").takeIf { it.exists() }?.readText())
    }

    /**
     * QUICK_GIFT is shared by the bar button and the toast bubble tests, which each embed it as
     * bytes in their own answer.
     */
    private companion object {
        /** The server's convenient gift: gift 7, a rose of 1 coin, with the reminder asked before it is sent. */
        const val QUICK_GIFT = """{"strPayLink": "https://live.example/pay", "giftVo": {"uGiftId": 7, "strGiftName": "玫瑰", "lGiftPrice": 1},
            "remind": {"strRemindTitle": "送一朵玫瑰", "strRemindMsg": "花1金币支持主播", "strRemindPic": ""}}"""
    }
}
