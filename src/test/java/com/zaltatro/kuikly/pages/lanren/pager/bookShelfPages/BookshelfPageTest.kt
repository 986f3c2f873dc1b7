package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages

import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * BookshelfPage opened by name in KuiklyContainerActivity, as the start command opens it, with the
 * backend stand-in serving src/test/resources/p04/bookshelf (its device folder signs a user in).
 */
@RunWith(RobolectricTestRunner::class)
class BookshelfPageTest {
    private fun serve(data: String) = AppStart.serve(File(javaClass.getResource("/p04/$data")!!.toURI()))

    private fun sent(path: String) = AppStart.backend!!.received.filter { it.path == path }

    @After
    fun tearDown() = AppStart.serve(null)

    @Test
    fun historyTabShowsTheListeningHistoryAndSwitchesToReading() {
        serve("bookshelf")
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=BookshelfPage")).get()
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "The Long Road"))
        assertNotNull(AppStart.findByIdOrText(root, "已完结"))
        // The first load asks for both histories with the device's records merged.
        assertEquals("sync=1", sent("/yyting/bookshelf/history/audiobook").single().query)
        assertEquals("sync=1", sent("/yyting/bookshelf/history/read").single().query)
        assertTrue(AppStart.click(activity, "阅读"))
        assertNotNull(AppStart.findByIdOrText(root, "Paper Lanterns"))
    }

    @Test
    fun managingTheHistoryTurnsOnUpdateRemindersOfTheSelectedBooksStillRunning() {
        serve("bookshelf")
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=BookshelfPage")).get()
        assertTrue(AppStart.click(activity, "管理"))
        assertTrue(AppStart.click(activity, "全选"))
        // Not every selected book gets reminders yet, so the button offers to turn them on.
        assertTrue(AppStart.click(activity, "开启更新提醒"))
        val sentTo = sent("/yyting/bookshelf/history/receiveUpdate").single()
        val request = sentTo.query.orEmpty() + sentTo.body
        // The ended book (3001) is left out.
        assertTrue(request, request.contains("3002") && !request.contains("3001") && request.contains("receive"))
    }

    @Test
    fun followTabShowsWhatTheUserFollows() {
        serve("bookshelf")
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=BookshelfPage")).get()
        assertTrue(AppStart.click(activity, "关注"))
        val root = activity.window.decorView
        // The follow info and both feeds were asked for, and the page switched from loading to its tabs.
        assertEquals(1, sent("/yyting/bookshelf/follow/info").size)
        assertTrue(sent("/yyting/bookshelf/follow/dynamic").isNotEmpty())
        assertNotNull(AppStart.findByIdOrText(root, "主播"))
        assertNotNull(AppStart.findByIdOrText(root, "标签"))
    }

    @Test
    fun signedOutWithoutHistoryShowsEmptyListsAndTheFollowTabAsksNothing() {
        serve("bookshelf-signed-out")
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=BookshelfPage")).get()
        // The server has no history to give: the failed load leaves the list empty, saying so.
        assertEquals(1, sent("/yyting/bookshelf/history/audiobook").size)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "暂无收听记录"))
        assertTrue(AppStart.click(activity, "关注"))
        assertTrue(sent("/yyting/bookshelf/follow/info").isEmpty())
        assertNull(AppStart.findByIdOrText(activity.window.decorView, "主播"))
    }
}
