/*
 * Checks what NovelChannelViewModel produces for two channel pages, with responses taken from the
 * /novel resource folder handed to AppStart.serve. Each test builds the view model from a
 * SavedStateHandle and asks it to load. It then pumps the main looper until the LiveData holds a
 * result, and checks both that result and the request paths AppStart.backend recorded. After each
 * test, AppStart.serve(null) is called.
 */
package dalsanex.ixrovik.listen.book

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.listen.book.data.NovelDataResult
import dalsanex.ixrovik.listen.book.ui.viewmodel.NovelChannelViewModel
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NovelChannelTest {

    @After
    fun tearDown() = AppStart.serve(null)

    /**
     * Polls up to 100 times, sleeping 20 ms between reads (about two seconds plus looper time),
     * and returns the first non-null value; null means nothing arrived, which the callers'
     * assertNotNull then reports.
     */
    private fun load(channelPage: Int): NovelDataResult? {
        AppStart.serve(File(javaClass.getResource("/novel")!!.toURI()))
        // The handle carries tab id 9 and the channel page, the only input that differs between
        // the two tests.
        val vm = NovelChannelViewModel(
            SavedStateHandle(mapOf("listen_bar_tab_id" to 9L, "channel_page" to channelPage))
        )
        // The result is not read right after this call; the loop below idles the main looper and
        // sleeps between reads until it appears.
        vm.loadData(true)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // The non-local return leaves load as soon as the LiveData holds a value.
            vm.getNovelDataLiveData().value?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun novelChannelPageCarriesItsGroupsMenusAndTextLinks() {
        val page = load(5)
        assertNotNull(page)
        assertEquals(listOf("男生", "女生"), page!!.channelGroup.map { it.name })
        assertEquals(1, page.moduleGroup.size)
        assertEquals("今日免费", page.textLinks.single().text)
        assertTrue(page.isPull)
        // Page 5 is expected to have asked the separate textLinks endpoint besides its channel
        // request.
        val paths = AppStart.backend!!.received.map { it.path }
        assertTrue(paths.contains("/listen/page/textLinks"))
    }

    @Test
    fun channelPageSixDropsItsGroupsAndAsksForNoTextLinks() {
        val page = load(6)
        assertNotNull(page)
        assertNull(page!!.channelGroup)
        assertNull(page.moduleGroup)
        assertNull(page.textLinks)
        // The reporter's timed upload of tracking data may land at any moment.
        val paths = AppStart.backend!!.received.map { it.path }.filterNot { it.endsWith("data_report.report") }
        // Once report uploads are filtered out, only the channel request remains, so page 6 made
        // no textLinks call.
        assertEquals(listOf("/listen/novel/channel"), paths)
    }
}
