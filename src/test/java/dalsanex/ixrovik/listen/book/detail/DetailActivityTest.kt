package dalsanex.ixrovik.listen.book.detail

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import dalsanex.ixrovik.listen.book.detail.activity.DetailActivity
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity
import dalsanex.ixrovik.listen.book.ui.fragment.BookDetailFragment
import dalsanex.ixrovik.listen.book.ui.widget.BookDetailMainInfoBoard
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    @After
    fun tearDown() {
        billing.VipPayStandIn.requests.clear()
        AppStart.serve(null)
    }

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun openBook(): DetailActivity {
        AppStart.serve(File(javaClass.getResource("/detail")!!.toURI()))
        return AppStart.launch(ResourceDetailActivity::class.java.name, listOf("id:long=5001", "publish_type:int=0")).get() as DetailActivity
    }

    @Test
    fun aBookCardOfTheFeedOpensTheBookDetailPageWithTheServersDetail() {
        // The card's jump starts the page from ARouter's context, which a shared test JVM keeps from
        // its first test; pointed at this test's application, as one app process would have.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, org.robolectric.RuntimeEnvironment.getApplication())
        AppStart.serve(File(javaClass.getResource("/listenbar")!!.toURI()))
        val home = AppStart.launch(null).get()
        for (i in 0 until 200) { AppStart.idle(); if (AppStart.findByIdOrText(home.window.decorView, "书一") != null) break; Thread.sleep(25) }
        // A book's card jumps by its page type (0) to the detail page, which learns it is a book.
        assertTrue(AppStart.click(home, "书一"))
        AppStart.serve(File(javaClass.getResource("/detail")!!.toURI()))
        val detail = AppStart.follow(home) as DetailActivity
        assertEquals(ResourceDetailActivity::class.java, detail.javaClass)
        AppStart.idle()
        assertTrue(detail.supportFragmentManager.fragments.any { it is BookDetailFragment })
        val root = detail.window.decorView
        listOf("三体", "冯雪松  ", "完结 共120集", "刘慈欣  ").forEach { assertNotNull(it, AppStart.findByIdOrText(root, it)) }
        // A book asks for the detail of entity type 1.
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/resource/detailPage" && it.query.orEmpty().contains("id=101&entityType=1") })
    }

    @Test
    fun theChapterTabMarksChaptersToPayForAndStopsAtAShortPage() {
        val detail = openBook()
        // The book's cover leads to the chapter tab.
        val board = find(detail.window.decorView, BookDetailMainInfoBoard::class.java)!!
        find(board, ImageView::class.java)!!.performClick()
        AppStart.idle()
        val root = detail.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "1. 科学边界"))
        // A paid chapter not bought is marked; a bought one is not.
        assertNotNull(AppStart.findByIdOrText(root, "2. 台球  付费"))
        assertNotNull(AppStart.findByIdOrText(root, "3. 射手和农场主"))
        // Three chapters are less than a page of 50: no second page is asked for.
        assertEquals(1, AppStart.backend!!.received.count { it.path == "/listen/book/chapters" })
    }

    @Test
    fun startListeningPlaysTheBookFromItsFirstChapterAndAChapterRowPlaysThatChapter() {
        // The player opens from ARouter's context, which a shared test JVM keeps from its first test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, org.robolectric.RuntimeEnvironment.getApplication())
        val detail = openBook()
        val started = org.robolectric.Shadows.shadowOf(detail.application)
        fun player(): android.content.Intent {
            repeat(100) { started.nextStartedActivity?.let { return it }; AppStart.idle(1) }
            throw AssertionError("no player opened")
        }
        assertTrue(AppStart.click(detail, "开始收听"))
        // Nothing listened to yet: the book's player opens at its first chapter.
        player().let {
            assertEquals("dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity", it.component!!.className)
            assertEquals(5001L, it.getLongExtra("id", 0))
            assertEquals(84, it.getIntExtra("publish_type", 0))
            assertEquals(0L, it.getLongExtra("section", -1))
        }
        // The listen button turned to the chapter tab, whose second row plays chapter 2.
        AppStart.idle()
        val rows = find(detail.window.decorView, android.widget.ListView::class.java)!!
        assertNotNull(AppStart.findByIdOrText(rows, "2. 台球  付费"))
        rows.performItemClick(null, 1, 1L)
        assertEquals(2L, player().getLongExtra("section", 0))
    }

    @Test
    fun aRecreatedBookPageKeepsItsDetailTab() {
        AppStart.serve(File(javaClass.getResource("/detail")!!.toURI()))
        val screen = AppStart.launch(ResourceDetailActivity::class.java.name, listOf("id:long=5001", "publish_type:int=0"))
        // A rotation: the detail tab comes back into the recreated page's container.
        screen.recreate()
        AppStart.idle()
        val detail = screen.get() as DetailActivity
        assertNotNull(detail.supportFragmentManager.fragments.single { it is BookDetailFragment }.view?.parent)
    }

    @Test
    fun aGiftPurchaseOfTheBookIsAnsweredUnpaid() {
        val detail = openBook()
        assertTrue(AppStart.click(detail, "赠送"))
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // One copy of the whole book at 30 yuan.
        val commit = AppStart.findByIdOrText(dialog.window!!.decorView, "tv_pay_commit") as android.widget.TextView
        assertEquals("确认支付30元", commit.text.toString())
        commit.performClick()
        AppStart.idle()
        assertEquals(1, billing.VipPayStandIn.requests.size)
        // Unpaid: the panel stays open and no purchase result goes out.
        assertTrue(dialog.isShowing)
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it == "支付成功" })
    }
}
