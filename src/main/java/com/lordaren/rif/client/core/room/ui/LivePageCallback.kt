/*
 * Translates ViewPager2 page events into LivePageItem lifecycle calls and tracks each position's
 * state in stateMap. A page scrolled into view gets onVisible, the settled page gets onSelected,
 * and the page left behind gets onUnselected. That left page gets onInvisible only once the pager
 * goes idle, through pendingItem. Reaching the last item asks the adapter to load more.
 */
package com.lordaren.rif.client.core.room.ui

import androidx.viewpager2.widget.ViewPager2
import com.lordaren.rif.framework.core.ui.LivePageItem
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.listener.LivePageChangeCallback

private class PendingItem(
    val item: LivePageItem,
    val position: Int
)

class LivePageCallback(private val liveAdapter: LiveAdapter, vp2: ViewPager2) : LivePageChangeCallback(vp2) {

    // Page state per position: 1 visible, 2 selected, 3 unselected, 4 invisible
    private val stateMap: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }
    /**
     * Holds only the most recently unselected page; a second unselect before idle replaces it, so
     * only that page is made invisible.
     */
    private var pendingItem: PendingItem? = null

    private fun getFragmentAt(position: Int): LivePageItem? {
        // Positions whose fragment is not created or is not a LivePageItem yield null, so the
        // callbacks below still update stateMap but call nothing.
        val fragment = liveAdapter.findFragment(position)
        return if (fragment != null && fragment is LivePageItem) fragment else null
    }

    override fun onPageIdle(position: Int) {
        Logger.info("LivePageCallback", "[onItemIdle] position:$position")
        pendingItem?.let {
            stateMap[it.position] = 4
            it.item.onInvisible()
        }
        pendingItem = null
    }

    override fun onPageChangedWithDirection(position: Int, direction: Int) {
        Logger.info("LivePageCallback", "[onItemSelected] position:$position")
        val swipedFragment = getFragmentAt(position)
        // A page reached with no prior swipe (no entry, or marked invisible) gets onVisible before
        // onSelected. An already visible page is not told again.
        if (!stateMap.contains(position) || stateMap[position] == 4) {
            stateMap[position] = 1
            swipedFragment?.onVisible()
        }
        stateMap[position] = 2
        swipedFragment?.onSelected(direction)
        // Example: with 10 items, selecting position 9 calls loadMore.
        if (position == liveAdapter.itemCount - 1) {
            liveAdapter.loadMore()
        }
    }

    override fun onPageUnselected(position: Int) {
        Logger.info("LivePageCallback", "[onItemUnselected] position:$position")
        val pendingSwipedFragment = getFragmentAt(position)
        if (pendingSwipedFragment != null) {
            // Remembered so that onPageIdle can mark it invisible
            pendingItem = PendingItem(pendingSwipedFragment, position)
        }
        stateMap[position] = 3
        pendingSwipedFragment?.onUnselected()
    }

    override fun onPageSwiped(position: Int) {
        Logger.info("LivePageCallback", "[onItemVisible] position:$position")
        val swipedFragment = getFragmentAt(position)
        stateMap[position] = 1
        swipedFragment?.onVisible()
    }
}
