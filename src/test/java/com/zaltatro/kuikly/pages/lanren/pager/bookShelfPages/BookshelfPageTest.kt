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
    fun signedOutFollowTabAsksNothing() {
        serve("bookshelf-signed-out")
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=BookshelfPage")).get()
        assertTrue(AppStart.click(activity, "关注"))
        assertTrue(sent("/yyting/bookshelf/follow/info").isEmpty())
        assertNull(AppStart.findByIdOrText(activity.window.decorView, "主播"))
    }
}
