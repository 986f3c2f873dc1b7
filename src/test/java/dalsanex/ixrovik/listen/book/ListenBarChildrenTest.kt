package dalsanex.ixrovik.listen.book

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.BabyInfo
import dalsanex.ixrovik.listen.book.data.ChildrenMenu
import dalsanex.ixrovik.listen.book.ui.adapter.ChildrenIpListAdapter
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarChildrenFragment
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarFragment
import dalsanex.ixrovik.listen.book.ui.viewmodel.ChildrenChannelViewModel
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListenBarChildrenTest {

    @Before
    fun setUp() = AppStart.serve(File(javaClass.getResource("/listenbar")!!.toURI()))

    @After
    fun tearDown() {
        AppStart.serve(null)
        // The app keeps each channel page's expiry for the life of its process, which the tests share.
        listOf("11", "13", "14").forEach { FeedRefreshHelper.saveExpireTime(it, 0L) }
    }

    private fun asked(path: String): List<String> =
        AppStart.backend!!.received.filter { it.path == path }.map { it.query.orEmpty() }

    private fun waitFor(condition: () -> Boolean) {
        repeat(80) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun childrenTabShowsItsTabsIpsAndFeedFromTheBackend() {
        val activity = AppStart.launch(null).get() as FragmentActivity
        AppStart.idle()
        val listenBar = activity.supportFragmentManager.findFragmentByTag("home_tab_0") as ListenBarFragment
        assertTrue(AppStart.click(activity, "儿童"))
        waitFor { AppStart.findByIdOrText(activity.window.decorView, "睡前故事") != null }
        assertTrue(listenBar.childFragmentManager.findFragmentByTag("listen_bar_channel_2") is ListenBarChildrenFragment)
        val root = activity.window.decorView
        listOf("全部", "儿歌", "小猪一家", "汪汪队", "睡前故事", "三字经").forEach {
            assertNotNull(it, AppStart.findByIdOrText(root, it))
        }
        // Signed out and with no baby kept on the device, the page asks for the baby's details.
        assertNotNull(AppStart.findByIdOrText(root, "完善宝宝信息，推荐更适合内容"))
        assertEquals(1, asked("/listen/children/channel").size)
        assertTrue(asked("/listen/children/channel")[0].contains("tabId=14"))
    }

    private fun loadedModel(): ChildrenChannelViewModel {
        val model = ChildrenChannelViewModel(SavedStateHandle(mapOf("listen_bar_tab_id" to 14L)))
        model.loadPageData(true)
        waitFor { model.getPageData().value != null && model.getChannelTabListData().value != null }
        return model
    }

    @Test
    fun tabSwitchLoadsThePickedTabAndLoadMoreStopsAtTheEnd() {
        val model = loadedModel()
        // The server's answer names no tab, so the first one stands as the picked tab.
        assertEquals(31, model.getCurrentChannelTab().category)
        assertEquals(31, model.getPageCategoryId())
        assertEquals(2, model.getPageData().value!!.recommendEntityList!!.size)

        model.selectChannelTab(32)
        waitFor { asked("/listen/children/channel").size == 2 && model.getPageCategoryId() == 32 }
        assertTrue(asked("/listen/children/channel")[1].contains("category=32"))
        assertEquals("儿歌", model.getCurrentChannelTab().categoryName)
        // Picking the tab shown again asks nothing.
        model.selectChannelTab(32)
        waitFor { false }
        assertEquals(2, asked("/listen/children/channel").size)

        // The answer said nothing follows: a load-more asks nothing and says so again.
        model.loadMoreData()
        waitFor { false }
        assertEquals(2, asked("/listen/children/channel").size)
        assertEquals(false, model.getLoadMoreHasNext().value)
    }

    @Test
    fun babyAgeDialogIsAskedOnceForABabyWithoutAge() {
        val model = loadedModel()
        assertTrue(model.shouldShowDialog())
        model.onBabyAgeDialogShown()
        assertFalse(model.shouldShowDialog())

        // A baby with an age is kept on the device (where the radio banner reads it) and needs no dialog.
        model.resetBabyInfoState()
        model.updateBabyInfo(BabyInfo(gender = 2, age = 4, birthdayTime = 5L), false)
        assertFalse(model.shouldShowDialog())
        assertEquals(4, preference.SpHelper.getInt("children_info_age", 0))

        // Signing out forgets the baby: the dialog may be asked again.
        model.resetBabyInfoState()
        model.updateBabyInfo(null, false)
        assertTrue(model.shouldShowDialog())
        assertEquals(1, model.getSetBabyAgeStyle())
    }

    @Test
    fun aChannelTheServerDoesNotAnswerShowsTheErrorAndNoFeed() {
        AppStart.serve(File(javaClass.getResource("/novel")!!.toURI()))
        val model = ChildrenChannelViewModel(SavedStateHandle(mapOf("listen_bar_tab_id" to 14L)))
        model.loadPageData(true)
        waitFor { model.getPageError().value != null }
        assertNotNull(model.getPageError().value)
        assertEquals(null, model.getPageData().value)
        assertEquals(null, model.getChannelTabListData().value)
        // With no tabs, the baby-age dialog is not asked for either.
        assertFalse(model.shouldShowDialog())
    }

    @Test
    fun ipListShowsTenIpsWithTheLastPickedFirst() {
        val adapter = ChildrenIpListAdapter()
        val menus = (1L..12L).map { ChildrenMenu(id = it, name = "ip$it") }
        preference.SpHelper.putLong("children_click_ip", 5L)
        adapter.setDataList(menus)
        assertEquals(listOf(5L, 1L, 2L, 3L, 4L, 6L, 7L, 8L, 9L, 10L), adapter.getData().map { it.id })

        // Picking an IP on the IP page (an id the list holds) puts it first; an unknown id changes nothing.
        adapter.selectMenuById(12L)
        assertEquals(12L, adapter.getData().first().id)
        assertEquals(10, adapter.getData().size)
        adapter.selectMenuById(99L)
        assertEquals(12L, adapter.getData().first().id)
        assertEquals(12L, adapter.getSavedClickId())
    }
}
