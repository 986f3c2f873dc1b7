/*
 * Checks the novel channel of the listen bar in three ways. A full launch against the novelbar
 * data finds the channel's menus, picture, links and group tabs, and the first group's header
 * modules, and records which requests went out. ModuleChangeManager with a ModuleProvider turns a
 * module to its next page, and EntityListMerger lays a swap over the shown page.
 * NovelSubHeaderView delivers a swap result only to the block whose group id matches. tearDown
 * resets the expiry of the keys "15" and "15_31", so a later test loads again rather than reusing
 * cached pages.
 */
package dalsanex.ixrovik.listen.book

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupItem
import dalsanex.ixrovik.listen.book.data.RecommendInterestPageInfo
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarFragment
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarNovelFragment
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarNovelSubFragment
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.listen.book.ui.widget.ListenBarCommonBlockView
import dalsanex.ixrovik.listen.book.ui.widget.NovelSubHeaderView
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.utils.EntityListMerger
import dalsanex.ixrovik.listen.book.utils.ModuleChangeManager
import dalsanex.ixrovik.listen.book.utils.ModuleProvider
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListenBarNovelTest {

    /**
     * Stops serving and zeroes the expiry of the channel and its first group's page, which the app
     * keeps for the life of the shared process.
     */
    @After
    fun tearDown() {
        AppStart.serve(null)
        listOf("15", "15_31").forEach { FeedRefreshHelper.saveExpireTime(it, 0L) }
    }

    /**
     * idleFor moves the looper clock forward 20 ms, so delayed posts also run; after 80 tries it
     * idles once more and returns, leaving the failure to the assertions.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(80) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    @Test
    fun novelChannelShowsItsMenusGroupsAndModulesFromTheBackend() {
        AppStart.serve(File(javaClass.getResource("/novelbar")!!.toURI()))
        val activity = AppStart.launch(null).get() as FragmentActivity
        AppStart.idle()
        val root = activity.window.decorView
        val listenBar = activity.supportFragmentManager.findFragmentByTag("home_tab_0") as ListenBarFragment
        // Follows the listen bar to the channel-0 novel fragment, then to each of its sub
        // fragments' recycler_view; it is empty while that fragment is missing or not yet of that
        // type.
        fun lists() = (listenBar.childFragmentManager.findFragmentByTag("listen_bar_channel_0") as? ListenBarNovelFragment)
            ?.childFragmentManager?.fragments.orEmpty().filterIsInstance<ListenBarNovelSubFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
        // More than one item means the feed has arrived beyond the header row.
        waitFor { lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        // The menus, the big picture, the text links and the groups' tabs come with the channel.
        listOf("书库", "大图书", "新书免费听", "男生", "女生").forEach {
            assertNotNull(it, AppStart.findByIdOrText(root, it))
        }
        // The first group's page heads its feed with the group's modules.
        val list = lists().first { (it.adapter?.itemCount ?: 0) > 1 }
        // The group's page (its refresh layout) stays the view its pager holds, so the pager lays it out.
        assertTrue((list.parent as android.view.View).parent is androidx.viewpager.widget.ViewPager)
        assertTrue(list.height > 0 && list.childCount > 0)
        val adapter = list.adapter!!
        // The view type at position 0 is the header, so creating a holder for it returns the
        // NovelSubHeaderView holding the module blocks.
        val header = adapter.onCreateViewHolder(list, adapter.getItemViewType(0)).itemView as NovelSubHeaderView
        val blocks = (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<ListenBarCommonBlockView<*>>()
        // A block's first text is its title, so exactly one module block must be shown.
        assertEquals(listOf("猜你喜欢"), blocks.map { texts(it).first() })
        // The block's inner list shows 3 entities.
        assertEquals(3, blocks[0].mRecycleView.adapter!!.itemCount)
        // A module with fewer entities than its style needs is left out; the feed's title follows.
        assertFalse(texts(header).contains("太少不显示"))
        assertEquals("为你精选", texts(header).last())
        val paths = AppStart.backend!!.received.map { it.path }
        assertTrue(paths.contains("/listen/novel/channel"))
        // The first group's modules came with the channel, so its page asks only for its feed.
        assertFalse(paths.contains("/listen/novel/subChannelModules"))
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/page/entities" && it.query.orEmpty().contains("tabId=31") })
    }

    /**
     * Collects the non-empty texts of every TextView below a view, depth-first in child order;
     * other views add nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Builds a group with the given id and style holding one item of the same style, titled m plus
     * the id, whose entities take ids 1, 2 and so on in the order of names.
     */
    private fun module(id: Long, style: Int, names: List<String>) = CommonModuleGroupInfo().apply {
        this.id = id
        showStyle = style
        moduleList.add(CommonModuleGroupItem().apply {
            showStyle = style
            title = "m$id"
            entityList = names.mapIndexed { i, n -> CommonModuleEntityInfo().apply { this.id = i + 1L; name = n } }.toMutableList()
        })
    }

    @Test
    fun aModuleTurnsToItsNextPageAndASwapReplacesTheShownPage() {
        // A style-3 module of five entities is used: turning it moves the next page, starting at
        // the fourth entity, to the front.
        val info = module(7, 3, listOf("a", "b", "c", "d", "e"))
        val manager = ModuleChangeManager(ChannelPageFeedListAdapter())
        // Without a provider the manager cannot tell a page, so nothing turns.
        assertFalse(manager.canChange(info))
        manager.setProvider(ModuleProvider(manager))
        assertTrue(manager.canChange(info))
        manager.changeModule(info)
        // From a b c d e, the page starting at d comes first and the shown page wraps to the end.
        assertEquals(listOf("d", "e", "a", "b", "c"), info.moduleList[0].entityList!!.map { it.name })
        // A module of one page has nothing to turn to.
        assertFalse(manager.canChange(module(8, 3, listOf("a", "b", "c"))))

        val swapped = listOf("x", "y", "z").map { n -> CommonModuleEntityInfo().apply { name = n } }
        // The three swapped entities replace the first three of d e a b c, leaving b and c after
        // them; with no swap, the list is returned unchanged.
        assertEquals(listOf("x", "y", "z", "b", "c"), EntityListMerger.merge(swapped, info.moduleList[0].entityList, 3)!!.map { it.name })
        assertEquals(listOf("d", "e", "a", "b", "c"), EntityListMerger.merge(null, info.moduleList[0].entityList, 3)!!.map { it.name })
    }

    @Test
    fun aSwapResultReachesOnlyTheModuleThatAskedForIt() {
        // The header is built on its own and handed to the adapter, so no screen is needed.
        val header = NovelSubHeaderView(RuntimeEnvironment.getApplication())
        val adapter = ChannelPageFeedListAdapter(header)
        val data = dalsanex.ixrovik.listen.book.data.NovelSubModuleDataResult().apply {
            moduleGroup = listOf(module(5, 6, (1..6).map { "s$it" }), module(9, 3, listOf("k1", "k2", "k3")))
        }
        // Group 5 has style 6 with six entities and group 9 has style 3 with three; both become
        // blocks.
        header.setData(data, adapter, "k", "p", 1L, null, 0) { _, _, _, _, _, _ -> }
        // Style 6 blocks carry their group as the tag a swap result is matched by.
        val blocks = (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<ListenBarCommonBlockView<*>>()
        assertEquals(2, blocks.size)
        // The swap's id 5 matches the first group, so only that group's entities and referId must
        // change.
        val swap = RecommendInterestPageInfo().apply {
            id = 5
            referId = "next"
            entityList = (1..6).map { n -> CommonModuleEntityInfo().apply { name = "n$n" } }
        }
        header.changeModuleData(swap, adapter) { _, _, _, _, _, _ -> }
        val swappedItem = data.moduleGroup[0].moduleList[0]
        assertEquals("next", swappedItem.features!!.referId)
        assertEquals((1..6).map { "n$it" }, swappedItem.entityList!!.map { it.name })
        // Group 9, which did not ask for the swap, keeps its original three entities.
        assertEquals(listOf("k1", "k2", "k3"), data.moduleGroup[1].moduleList[0].entityList!!.map { it.name })
    }
}
