package com.lordaren.rif.client.core.room.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordaren.rif.client.core.room.model.ShowWrapper

/**
 * The room pager's pages: one LiveHostFragment a show. The list only grows (the first show, then
 * the slide feed's pages and switched-to shows), so a position keeps its page.
 */
class LiveAdapter(
    private val host: Fragment,
    private val onLoadMore: () -> Unit
) : FragmentStateAdapter(host) {

    private val shows = ArrayList<ShowWrapper>()

    override fun getItemCount(): Int = shows.size

    override fun createFragment(position: Int): Fragment =
        LiveHostFragment.newInstance(shows[position].generateBundle())

    fun addShows(list: List<ShowWrapper>) {
        val start = shows.size
        shows.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * The page fragment at [position], once the pager has made it (FragmentStateAdapter tags it
     * "f" + its item id).
     */
    fun findFragment(position: Int): Fragment? {
        if (position !in shows.indices) {
            return null
        }
        return host.childFragmentManager.findFragmentByTag("f" + getItemId(position))
    }

    fun loadMore() = onLoadMore()
}
