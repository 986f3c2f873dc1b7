/*
 * Builds a CommonFeedViewModel for tab 7 against backend data picked per test, calls loadData and
 * polls its LiveData for the outcome. A good answer fills pageLiveData with a pair whose second
 * value holds the entities, menus and referId; a failing status reaches errorLiveData as a
 * CustomerException and leaves the page empty. The request sent for the entities is checked for
 * its tab id and its type.
 */
package dalsanex.ixrovik.listen.book

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.listen.book.ui.viewmodel.CommonFeedViewModel
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListenBarFeedTest {

    @After
    fun tearDown() = AppStart.serve(null)

    /**
     * Serving comes before the view model is built, so any request it makes goes to the chosen
     * data folder.
     */
    private fun viewModel(data: String): CommonFeedViewModel {
        AppStart.serve(File(javaClass.getResource("/$data")!!.toURI()))
        return CommonFeedViewModel(SavedStateHandle(mapOf("listen_bar_tab_id" to 7L)))
    }

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 20 ms, and returns the first
     * non-null value, or null if none appears.
     */
    private fun <T> await(read: () -> T?): T? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun feedPageLoadsEntitiesAndMenusOfItsTab() {
        val vm = viewModel("feed")
        vm.loadData(false, false)
        val page = await { vm.pageLiveData.value }
        assertNotNull(page)
        // For this load, the pair's first value is false.
        assertEquals(false, page!!.first)
        assertEquals(listOf(1, 3), page.second!!.recommendEntityList!!.map { it.type })
        assertEquals(listOf("排行榜", "分类"), page.second!!.pageMenuInfoList!!.map { it.name })
        assertEquals("r2", page.second!!.referId)
        val sent = AppStart.backend!!.received.first { it.path == "/listen/page/entities" }
        assertTrue(sent.query!!.contains("tabId=7"))
        // A first load (neither refresh nor load-more) asks with type 273.
        assertTrue(sent.query!!.contains("type=273"))
    }

    @Test
    fun serverErrorStatusReachesTheErrorObserver() {
        val vm = viewModel("feed-error")
        vm.loadData(true, false)
        val error = await { vm.errorLiveData.value }
        assertTrue(error is CustomerException)
        // Status 3 is the one the feed-error data returns.
        assertEquals(3, (error as CustomerException).status)
        assertEquals(null, vm.pageLiveData.value)
    }
}
