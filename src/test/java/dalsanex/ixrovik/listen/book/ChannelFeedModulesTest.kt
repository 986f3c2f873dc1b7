/*
 * Checks the channel feed adapters by creating and binding their view holders against a plain
 * FrameLayout. ChannelPageFeedListMultiAdapter puts the replaced modules ahead of the data items,
 * giving each module the view type style × 1000, so style 90 becomes 90000, while each item keeps
 * its own type. Binding shows how many entities each module style displays and that an unknown
 * style is hidden. ChannelPageFeedListAdapter must bind a card or ranking type that has no data
 * without throwing.
 */
package dalsanex.ixrovik.listen.book

import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.book.data.CommonFeedChildModule
import dalsanex.ixrovik.listen.book.data.CommonFeedModule
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListMultiAdapter
import dalsanex.ixrovik.listen.book.ui.widget.CommonFeedModuleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelFeedModulesTest {

    /**
     * Builds a module of the given style whose count entities carry ids 0 to count−1 and names e0,
     * e1 and so on.
     */
    private fun module(style: Int, count: Int) = CommonFeedModule().apply {
        this.style = style
        title = "m$style"
        entityList = MutableList(count) { i -> CommonFeedChildModule().apply { entityId = i.toLong(); name = "e$i" } }
    }

    private fun item(type: Int) = PageEntityItemInfo().apply { this.type = type }

    @Test
    fun modulesComeFirstAndOnlyTheRowAndGridStylesShow() {
        val adapter = ChannelPageFeedListMultiAdapter()
        adapter.replaceModules(listOf(module(90, 8), module(91, 3), module(55, 1)))
        adapter.setDataList(mutableListOf(item(1), item(62)), true)
        // Three modules come first as 90000, 91000 and 55000, then the items keep their types 1
        // and 62.
        assertEquals(listOf(90000, 91000, 55000, 1, 62), (0 until 5).map { adapter.getItemViewType(it) })

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Position 0 holds the style-90 module, so its holder is created for type 90000 and bound
        // there.
        val row = adapter.createViewHolder(parent, 90000).also { adapter.bindViewHolder(it, 0) }
        val rowView = row.itemView as CommonFeedModuleView<*>
        assertEquals("m90", rowView.binding.titleView.titleView.text.toString())
        // The row module shows two rows of three: six of its eight entities.
        assertEquals(6, rowView.binding.listenBarPublishView.adapter!!.itemCount)

        val grid = adapter.createViewHolder(parent, 91000).also { adapter.bindViewHolder(it, 1) }
        assertEquals(3, (grid.itemView as CommonFeedModuleView<*>).binding.listenBarPublishView.adapter!!.itemCount)

        // Style 55 still gets a holder, but its view is hidden rather than failing.
        val unknown = adapter.createViewHolder(parent, 55000).also { adapter.bindViewHolder(it, 2) }
        assertEquals(View.GONE, unknown.itemView.visibility)
    }

    @Test
    fun aRecommendCardOrRankingWithoutItsDataShowsNothingInstead() {
        val adapter = ChannelPageFeedListAdapter()
        adapter.setDataList(mutableListOf(item(67), item(10)), true)
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // A card (67) or ranking (10) the server sent without its data binds as an empty row.
        adapter.createViewHolder(parent, 67).also { adapter.bindViewHolder(it, 0) }
        // Passing means neither bind threw; there is nothing else to assert.
        adapter.createViewHolder(parent, 10).also { adapter.bindViewHolder(it, 1) }
    }
}
