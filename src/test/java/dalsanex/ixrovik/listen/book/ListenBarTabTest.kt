package dalsanex.ixrovik.listen.book

import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarCommonFeedFragment
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarFragment
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListenBarTabTest {

    @After
    fun tearDown() = AppStart.serve(null)

    private fun feedIdsAsked(): List<String> = AppStart.backend!!.received
        .filter { it.path == "/listen/channel/feed" }
        .map { q -> q.query!!.split('&').first { it.startsWith("id=") } }

    private fun startHome(): Pair<FragmentActivity, ListenBarFragment> {
        AppStart.serve(File(javaClass.getResource("/listenbar")!!.toURI()))
        val activity = AppStart.launch(null).get() as FragmentActivity
        // The navigation and the first feed load off the main thread; a loaded machine is slow.
        for (i in 0 until 200) { AppStart.idle(); if (feedIdsAsked().isNotEmpty()) break; Thread.sleep(25) }
        repeat(5) { AppStart.idle(); Thread.sleep(50) }
        return activity to activity.supportFragmentManager.findFragmentByTag("home_tab_0") as ListenBarFragment
    }

    @Test
    fun listenTabShowsItsFeedChannelsEachLoadingItsFeedWhenShown() {
        val (activity, listenBar) = startHome()
        val channelTabs = (listenBar.requireView() as android.view.ViewGroup).getChildAt(0) as HomeTabLayout
        // Only feed channels (page type 1 and 2) and the children's channel (3) become tabs; the
        // empty entry and the other page type do not.
        assertEquals(3, channelTabs.childCount)
        val page = listenBar.childFragmentManager.findFragmentByTag("listen_bar_channel_0")
        assertTrue(page is ListenBarCommonFeedFragment)
        // Under the listen bar the page loads when it is shown, once.
        assertEquals(listOf("id=11"), feedIdsAsked())
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "热门专辑"))
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "专辑甲"))
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "书一"))
        // A text card (type 81) with its book and chapter.
        listOf("一段好文字", "书二", "第1章").forEach { assertNotNull(it, AppStart.findByIdOrText(activity.window.decorView, it)) }

        // Another channel loads its own feed when picked; the first one's data is still fresh
        // (600 s), so showing it again asks nothing.
        assertTrue(AppStart.click(activity, "有声书"))
        repeat(5) { AppStart.idle(); Thread.sleep(50) }
        assertEquals(listOf("id=11", "id=13"), feedIdsAsked())
        assertTrue(AppStart.click(activity, "推荐"))
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
        assertEquals(listOf("id=11", "id=13"), feedIdsAsked())
        assertEquals(2, listenBar.childFragmentManager.fragments.count { it is ListenBarCommonFeedFragment })
    }
}
