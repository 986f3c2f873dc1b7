/*
 * Drives the SVIP detail page's comment tab end to end. setUp merges the svipdetail and
 * svipcomment resource folders into a temporary data folder and serves it. openTab launches book
 * 6001's SvipDetailActivity, switches to the comment tab and finds the SvipDetailCommentFragment
 * hosted inside it. rows lays the RecyclerView out at a fixed 1080 by 2400 so its children exist,
 * and contents reads each row's content text. Because the data folder is a writable copy, a test
 * may rewrite a response file to change what the backend answers.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter2
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertLayout2
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.listen.book.ui.widget.LCRelatedView
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo
import dalsanex.ixrovik.pro.R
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
import java.io.File

/** The SVIP detail page's comment tab on the comments the backend stand-in serves for the book. */
@RunWith(RobolectricTestRunner::class)
class SvipCommentTabFragmentTest {
    /**
     * TemporaryFolder gives each test a fresh folder, so a response file rewritten in one test
     * does not reach another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Set in setUp; aFailedLoadOffersARetryThatLoadsAgain writes into it to change the served
     * comment list.
     */
    private lateinit var data: File

    @Before
    fun setUp() {
        data = folder.newFolder("data")
        File("src/test/resources/svipdetail").copyRecursively(data)
        // copyRecursively without overwrite throws when a target file already exists, so the two
        // resource folders must not share a file path.
        File("src/test/resources/svipcomment").copyRecursively(data)
        AppStart.serve(data)
    }

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    /** Opens the SVIP detail of book 6001 and its comment tab; gives the tab's comment list. */
    private fun openTab(): SvipDetailCommentFragment {
        // The id extra is given as typed text, a long 6001, the entityId the request checks later
        // expect.
        val page = AppStart.launch(SvipDetailActivity::class.java.name, listOf("id:long=6001")).get() as FragmentActivity
        // The tab title shows only once the page has its data, so the click waits for it.
        AppStart.waitFor { AppStart.findByIdOrText(page.window.decorView, "评论") != null }
        assertTrue(AppStart.click(page, "评论"))
        AppStart.idle(40)
        // Searches the activity's fragments and their child fragments, since the comment tab may
        // sit one level down; single fails unless exactly one is found.
        val tab = page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<SvipCommentTabFragment>().single()
        // The comment list is a child fragment placed in the tab's svip_comment_host container.
        return tab.childFragmentManager.findFragmentById(R.id.svip_comment_host) as SvipDetailCommentFragment
    }

    private fun rows(comments: SvipDetailCommentFragment): List<View> {
        val list = comments.requireView().findViewById<RecyclerView>(R.id.rv_comment)
        // A RecyclerView creates no child views until it is measured and laid out; the fixed 1080
        // by 2400 box is enough for the short served lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows without a tv_content view drop out through mapNotNull, which lets the mixed-row test
     * compare only the comment texts.
     */
    private fun contents(comments: SvipDetailCommentFragment) =
        rows(comments).mapNotNull { it.findViewById<TextView>(R.id.tv_content)?.text?.toString() }

    @Test
    fun theTabListsTheBooksCommentsWithThePinnedOneTagged() {
        val comments = openTab()

        // The served order is kept, and the pinned comment's text carries its tag prefix.
        assertEquals(listOf("置顶  声音太有质感了", "第二季什么时候出"), contents(comments))
        // single also checks that the list was asked for exactly once; entityType 2 with entityId
        // 6001 is this book's request.
        val asked = AppStart.backend!!.received.single { it.path == "/lrts/cgi/comment/getCommentList" }.query!!
        assertTrue(asked, asked.contains("entityType=2") && asked.contains("entityId=6001"))
    }

    /**
     * Depth-first search returning the first EditText in the tree, or null when there is none.
     */
    private fun editText(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    @Test
    fun aSignedInUserPostsFromTheInputBarAndTheListLoadsAgain() {
        // commit writes synchronously, so the saved account is in place before openTab launches
        // the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":7,"nickName":"听友"}""").commit()
        val comments = openTab()

        // Counts list loads so far; a successful post is expected to add exactly one more.
        val loads = AppStart.backend!!.received.count { it.path == "/lrts/cgi/comment/getCommentList" }
        comments.requireView().findViewById<View>(R.id.tv_open_comment_tip).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText("想听第二季")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle(40)

        val posted = AppStart.backend!!.received.single { it.path == "/lrts/cgiw/comment/addComment" }.body
        // The body is form-encoded, so the content's first character appears percent-encoded as
        // UTF-8.
        assertTrue(posted, posted.contains("entityId=6001") && posted.contains("commentContent=%E6%83%B3"))
        assertEquals(loads + 1, AppStart.backend!!.received.count { it.path == "/lrts/cgi/comment/getCommentList" })
    }

    @Test
    fun anAdvertAndTheListenClubComeBeforeTheComments() {
        val comments = openTab()

        // Club info set on the adapter is expected to become the first row, while the two comments
        // keep their order.
        comments.adapter.setExtraData(LCDetailInfo().apply { groupName = "长夜书友会"; userCount = 12 })
        assertTrue(rows(comments)[0] is LCRelatedView)
        assertEquals(listOf("置顶  声音太有质感了", "第二季什么时候出"), contents(comments))

        // An advert goes in ahead of the club row, giving advert, club, then comments.
        comments.adapter.setAdvertInfo(FeedAdInfo(ClientAdvert()))
        val mixed = rows(comments)
        assertTrue(mixed[0] is FeedAdvertLayout2)
        assertTrue(mixed[1] is LCRelatedView)
        assertEquals(listOf("置顶  声音太有质感了", "第二季什么时候出"), contents(comments))

        // Dropping the head advert leaves the club first again.
        assertTrue((comments.adapter as NewCommentAdapter2).removeAdvertAt(0))
        assertTrue(rows(comments)[0] is LCRelatedView)
    }

    @Test
    fun aFailedLoadOffersARetryThatLoadsAgain() {
        // The failing response is written before the page opens, so the first load answers status
        // 1.
        File(data, "lrts/cgi/comment/getCommentList.json").writeText("""{"status":1,"msg":"busy"}""")
        val comments = openTab()
        val retry = AppStart.findByIdOrText(comments.requireView(), "网络不给力，点击重试")!!
        assertEquals(View.VISIBLE, retry.visibility)

        // Copying the comment files back with overwrite restores the successful response before
        // the retry.
        File("src/test/resources/svipcomment").copyRecursively(data, overwrite = true)
        retry.performClick()
        AppStart.idle(40)

        // After a successful reload the retry view is gone and both served comments are listed.
        assertEquals(View.GONE, retry.visibility)
        assertEquals(2, contents(comments).size)
    }
}
