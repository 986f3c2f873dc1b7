/*
 * Splits a flat gift list into fixed-size pages and shows each page as its own grid RecyclerView
 * inside a ViewPager2. updateData chunks the list by GridMetrics' cell count into groupPages, and
 * onBindViewHolder hands one page to a GiftPanelGroupVH, which forwards it to a nested
 * GiftPanelItemAdapter. selectItem and updateItem search groupPages for the page holding a gift id
 * and reach that page's holder through the pager's first child RecyclerView. Selection is posted
 * so it runs after the page switch, and at most one such post is pending at a time.
 */
package com.lordaren.rif.business.delegate.gift.panel.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.get
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.service.log.Logger

/**
 * 礼物列表组外部容器Adapter
 *
 */
internal class GiftPanelGroupAdapter(
    private val context: Context, vp2Group: ViewPager2, private val helper: GiftPanelAdapter
) : RecyclerView.Adapter<GiftPanelGroupAdapter.GiftPanelGroupVH>() {

    private val viewPager: ViewPager2 = vp2Group
    /**
     * Each entry is one page of at most getCellCount gifts, and its list index equals the pager's
     * adapter position.
     */
    private val groupPages: ArrayList<List<GiftItemModel>> by lazy {
        ArrayList()
    }
    /**
     * Kept so a newer selection or a detach can cancel a post that has not run yet.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Posts the selection of [id] on the page at [position], replacing any selection still pending.
     */
    private fun scheduleItemSelect(position: Int, id: Long) {
        // Dropping the earlier post means two quick selectItem calls select only once, for the
        // last id.
        pendingRunnable?.let(viewPager::removeCallbacks)
        // viewPager[0] is the pager's internal RecyclerView; if the page holder is not laid out
        // when this runs, nothing is selected.
        pendingRunnable = Runnable {
            (viewPager[0] as? RecyclerView)?.findViewHolderForAdapterPosition(position)
                ?.let {
                    (it as? GiftPanelGroupVH)?.selectItem(id)
                }
        }.also(viewPager::post)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftPanelGroupVH {
        val listView = RecyclerView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // GiftPanelGroupVH finds its list by this id, and findViewById also matches the view
            // itself, so the id must be set before the holder is built.
            it.id = R.id.rif_business_gift_panel_group_list
        }
        return GiftPanelGroupVH(listView, helper)
    }

    override fun onBindViewHolder(holder: GiftPanelGroupVH, position: Int) {
        val groupInfo = groupPages[position]
        holder.setPage(groupInfo)
        // getItemId is not overridden, so RecyclerView's default NO_ID is reported.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int {
        return groupPages.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Keeps a queued selection from touching the pager once the adapter is detached.
        pendingRunnable?.let(viewPager::removeCallbacks)
    }

    fun selectItem(id: Long): Boolean {
        if (groupPages.isEmpty()) {
            Logger.warn(
                "GiftPanelGroupAdapter", "[selectItem] pages is empty"
            )
            return false
        }
        // Id 0 means the default gift: the first page, whose inner adapter also treats 0 as its
        // first item.
        if (id == 0L) {
            Logger.info(
                "GiftPanelGroupAdapter", "[selectItem] select default item"
            )
            viewPager.setCurrentItem(0, false)
            scheduleItemSelect(0, 0L)
            return true
        } else {
            // The first page that holds the id wins, so a duplicated id resolves to its earliest
            // page.
            val pageIndex = groupPages.indexOfFirst {
                it.any { giftModel ->
                    giftModel.id == id
                }
            }
            if (pageIndex >= 0) {
                Logger.info(
                    "GiftPanelGroupAdapter",
                    "[selectItem] select item[$id] at page[$pageIndex]"
                )
                viewPager.setCurrentItem(pageIndex, false)
                scheduleItemSelect(pageIndex, id)
                return true
            }
            Logger.info("GiftPanelGroupAdapter", "[selectItem] no item matches: $id")
        }
        return false
    }

    fun updateData(list: List<GiftItemModel>) {
        // Example: 19 gifts with a page size of 8 become pages of 8, 8 and 3.
        val pageSize = GiftPanelItemAdapter.GridMetrics.getCellCount(context)
        val size = list.size
        val pages = list.chunked(pageSize)
        Logger.info(
            "GiftPanelGroupAdapter",
            "[updateData] size:$size, pageSize:${pages.size}"
        )
        // The first fill is announced as a range insert; any later fill replaces every page and
        // redraws them all.
        if (groupPages.isEmpty()) {
            groupPages.addAll(pages)
            notifyItemRangeInserted(0, pages.size)
        } else {
            groupPages.clear()
            groupPages.addAll(pages)
            notifyDataSetChanged()
        }
    }

    fun updateItem(target: GiftItemModel) {
        val pagePos = groupPages.indexOfFirst {
            it.any { gift ->
                gift.id == target.id
            }
        }
        if (pagePos >= 0) {
            val page = groupPages[pagePos]
            Logger.info(
                "GiftPanelGroupAdapter", "[updateItem] target:$target, index:$pagePos"
            )
            // A holder exists only if this page is currently laid out; otherwise neither the
            // holder nor the stored page changes.
            var pageHolder: GiftPanelGroupVH? = null
            (viewPager[0] as? RecyclerView)?.findViewHolderForAdapterPosition(pagePos)
                ?.let {
                    (it as? GiftPanelGroupVH)?.also { vh ->
                        pageHolder = vh
                        vh.update(target)
                        // The stored page drops a gift its holder removed, so a rebind can't show it again.
                        if (page.first { gift -> gift.id == target.id }.checkUpdate() < 0) {
                            groupPages[pagePos] = page.filter { gift -> gift.id != target.id }
                        }
                    }
                }
            // When the inner adapter has no gifts left, the whole page goes, and later pages move
            // down one position.
            if (pageHolder?.isEmpty() == true) {
                groupPages.removeAt(pagePos)
                notifyItemRemoved(pagePos)
            }
        } else {
            Logger.info(
                "GiftPanelGroupAdapter", "[updateItem] no item matches:$target"
            )
        }
    }

    /**
     * 组内元素Vh
     *
     */
    class GiftPanelGroupVH(
        view: ViewGroup, helper: GiftPanelAdapter
    ) : RecyclerView.ViewHolder(view) {
        /**
         * The view passed in is itself the list created in onCreateViewHolder, matched by its own
         * id.
         */
        private val listView: RecyclerView = view.findViewById(R.id.rif_business_gift_panel_group_list)
        private val itemAdapter = GiftPanelItemAdapter(view.context, listView, helper)

        init {
            listView.adapter = itemAdapter
            // The column count is read once here, so an orientation change only reaches holders
            // created afterwards.
            listView.layoutManager = GridLayoutManager(
                listView.context, GiftPanelItemAdapter.GridMetrics.getColumnCount(listView.context)
            )
        }

        fun isEmpty(): Boolean {
            return itemAdapter.itemCount == 0
        }

        fun selectItem(id: Long): Boolean {
            return itemAdapter.selectItem(id)
        }

        fun setPage(list: List<GiftItemModel>) {
            itemAdapter.setItems(list)
        }

        fun update(target: GiftItemModel) {
            Logger.info("GiftPanelGroupAdapter", "[update] target:$target")
            itemAdapter.updateItem(target)
        }
    }
}
