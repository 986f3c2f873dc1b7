/*
 * Exercises the short-video comment panel end to end. Each test copies the video resources into a
 * temporary folder and serves that copy, so a test can rewrite a response file without changing
 * the checked-in tree. openPanel launches VideoActivity for series 5 and taps the comment button.
 * The helpers then read the list's rows, the screen's comment counter and the requests recorded by
 * AppStart.backend. The After hook releases the video players before it stops serving.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The comment panel of the short-video screen, on the comments the backend stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class CommentPanelTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var data: File

    @Before
    fun setUp() {
        data = folder.newFolder("data")
        // The copy is what the refused-post test overwrites, so that overwrite stays within this
        // test's folder.
        File("src/test/resources/video").copyRecursively(data)
        AppStart.serve(data)
    }

    @After
    fun tearDown() {
        PlayerManager.releaseAll()
        AppStart.serve(null)
    }

    /**
     * Stores a signed-in account as JSON in the account preferences. commit writes synchronously,
     * so the panel sees the account as soon as this returns.
     */
    private fun signIn(userId: Long = 7) {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":$userId,"nickName":"听友"}""").commit()
    }

    /** Opens the series and taps the playing row's comment button; gives the screen and the panel's list. */
    private fun openPanel(): Pair<Activity, View> {
        // Series 5 is the entityId that the list request below must carry.
        val activity = AppStart.launch(VideoActivity::class.java.name, listOf("param_series_id:long=5")).get()
        AppStart.idle(40)
        assertTrue(AppStart.click(activity, "cl_comment"))
        AppStart.idle(40)
        // The sheet is looked up by its tag, and its commentFragment's view holds the list and the
        // input row that the helpers use.
        val sheet = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("comment_dialog") as PlayerCommentSheetFragment
        return activity to sheet.commentFragment!!.requireView()
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out, so both are done at 1080
     * by 2000 first. Only rows that fit that height are read, in display order, and rows without
     * tv_content are skipped.
     */
    private fun contents(panel: View): List<String> {
        val list = panel.findViewById<RecyclerView>(dalsanex.ixrovik.pro.R.id.rv_comment)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(dalsanex.ixrovik.pro.R.id.tv_content)?.text?.toString()
        }
    }

    /**
     * The counter lives on the activity's screen, not in the panel, so it is found from the decor
     * view.
     */
    private fun commentCount(activity: Activity) =
        (AppStart.findByIdOrText(activity.window.decorView, "tv_comment_num") as TextView).text.toString()

    /**
     * Types the text and taps send, then idles so the post and any list or counter update finish
     * before the caller asserts.
     */
    private fun send(panel: View, text: String) {
        panel.findViewById<EditText>(dalsanex.ixrovik.pro.R.id.et_comment_input).setText(text)
        panel.findViewById<View>(dalsanex.ixrovik.pro.R.id.tv_comment_send).performClick()
        AppStart.idle(40)
    }

    /**
     * Keeps only the add-comment posts from all recorded requests; the tests count these to tell
     * whether a post went out.
     */
    private fun posts() = AppStart.backend!!.received.filter { it.path == "/lrts/cgiw/comment/addComment" }

    @Test
    fun commentButtonListsTheEpisodesCommentsAndPostsOne() {
        signIn()
        val (activity, panel) = openPanel()

        // The two served comments, in the order the list shows them.
        assertEquals(listOf("这一集的灯光太好看了", "追到第三集了"), contents(panel))
        val asked = AppStart.backend!!.received.first { it.path == "/lrts/cgi/comment/getCommentList" }.query!!
        // The list request must name entity type 63, series 5 and section 11; the first argument
        // is the failure message.
        assertTrue(asked, asked.contains("entityType=63") && asked.contains("entityId=5") && asked.contains("sectionId=11"))
        // The counter starts at 3. A successful post raises it by one and puts the new comment at
        // the top of the list.
        assertEquals("3", commentCount(activity))

        send(panel, "第一次留言")

        // Exactly one post went out, and its form body carries the typed text, percent-encoded, in
        // commentContent; only the first characters are matched.
        assertTrue(posts().single().body.contains("commentContent=%E7%AC%AC%E4%B8%80"))
        assertEquals("第一次留言", contents(panel).first())
        assertEquals("4", commentCount(activity))
    }

    @Test
    fun aCommentIsNotPostedEmptySignedOutOrRefused() {
        val (activity, panel) = openPanel()

        // Blank text is refused before any request with a toast. The signed-out attempt that
        // follows also posts nothing, so posts() is still empty.
        send(panel, "  ")
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        send(panel, "没登录")
        assertTrue(posts().isEmpty())

        signIn()
        // Rewriting the served response makes the next post come back with status 1 and a message.
        // The panel toasts that message, keeps its two rows and leaves the counter at 3, although
        // the post itself was sent.
        File(data, "lrts/cgiw/comment/addComment.json").writeText("""{"status":1,"msg":"评论太频繁"}""")
        send(panel, "被拒绝")
        assertEquals(1, posts().size)
        assertEquals("评论太频繁", ShadowToast.getTextOfLatestToast())
        assertEquals(2, contents(panel).size)
        assertEquals("3", commentCount(activity))
    }

    @Test
    fun theWritersMoreButtonDeletesTheirCommentAndOthersOffersNothing() {
        // User 21 wrote the first listed comment but not the second, which is what separates the
        // two more buttons below.
        signIn(21)
        val (activity, panel) = openPanel()
        val list = panel.findViewById<RecyclerView>(dalsanex.ixrovik.pro.R.id.rv_comment)
        // Called only for its measure and layout, so that getChildAt below finds rows.
        contents(panel)

        // The second comment is another user's: its "more" asks nothing.
        val dialogs = ShadowDialog.getShownDialogs().size
        list.getChildAt(1).findViewById<View>(dalsanex.ixrovik.pro.R.id.iv_more).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        // The writer's own more button opens a dialog, and its positive button confirms the
        // deletion.
        list.getChildAt(0).findViewById<View>(dalsanex.ixrovik.pro.R.id.iv_more).performClick()
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle(40)

        // The delete request carries the first row's commentId 301. The row leaves the list and
        // the counter drops from 3 to 2.
        assertTrue(AppStart.backend!!.received.single { it.path == "/lrts/cgiw/comment/delComment" }.body.contains("commentId=301"))
        assertEquals(listOf("追到第三集了"), contents(panel))
        assertEquals("2", commentCount(activity))
    }
}
