/*
 * Hosts one page per gift group inside an outer ViewPager2 and keeps it linked to a TabLayout with
 * custom tab views. Each page's view holder runs an inner pager of items, and every one of those
 * inner adapters shares the single selection tracker created here. Group changes reach the tracker
 * and the group listeners through the page-change callback. Item selection by id first moves the
 * outer pager, then posts a lookup of the page's view holder so it runs after layout. The tab
 * mediator, tab listener and page callback are hooked up when a RecyclerView takes this adapter
 * and unhooked on detach or release.
 */
package com.lordaren.rif.business.delegate.gift.panel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftPageChangeCallback
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftPanelTabView
import com.lordaren.rif.business.module.gift.model.GiftGroupModel
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelTabDotTips
import com.lordaren.rif.service.log.Logger

class GiftPanelContainerAdapter(
    private val context: Context,
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
) : RecyclerView.Adapter<GiftPanelContainerAdapter.GiftPanelContainerVH>() {
    interface OnGroupSelectListener {
        fun onGroupSelected(type: Int)
    }

    /**
     * The last posted item-selection task, kept so a newer request can cancel it before it runs.
     */
    private var pendingRunnable: Runnable? = null

    private val inflater = LayoutInflater.from(context)
    /**
     * Shared with every page's view holder, so the selected group and item indexes read here
     * reflect choices made inside the inner pagers too.
     */
    private val selectionTracker = GiftPanelAdapter()
    private val groups: MutableList<GiftGroupModel> = mutableListOf()
    private val selectGroupListeners: MutableList<OnGroupSelectListener> by lazy {
        arrayListOf()
    }
    private val pageChangeCallback: GiftPageChangeCallback by lazy {
        object : GiftPageChangeCallback(viewPager) {
            override fun onPageSettled(position: Int) {
                Logger.i(TAG, "[onSelectByClickingTab] position:$position")
                if (groups.isEmpty()) {
                    return
                }
            }

            override fun onPageDraggedTo(position: Int) {
                Logger.i(TAG, "[onSelectByScrollingPage] position:$position")
                if (groups.isEmpty()) {
                    return
                }
                if (selectionTracker.selectedGroupIndex == position) {
                    Logger.i(TAG, "[onSelectByScrollingPage] same position, skip")
                    return
                }
            }

            /**
             * Ignores a settle on the group that is already selected, so listeners fire only on a
             * real change. A change not caused by dragging, such as a tab click, also selects item
             * id 0 on the new page, the id selectItemById treats as the default item.
             */
            override fun onPageChanged(position: Int, byDragging: Boolean) {
                Logger.i(TAG, "[onSelectIdle] position:$position,byDragging:$byDragging")
                // An empty group list reports type -1 to the listeners.
                if (groups.isEmpty()) {
                    selectGroupListeners.forEach {
                        it.onGroupSelected(-1)
                    }
                    return
                }
                if (selectionTracker.selectedGroupIndex == position) {
                    Logger.i(TAG, "[onSelectIdle] same position, skip")
                    return
                }
                val type = groups[position].type
                selectionTracker.updateSelection(position, type)
                selectGroupListeners.forEach {
                    it.onGroupSelected(type)
                }
                if (!byDragging) {
                    scheduleItemSelection(position, 0)
                }
            }
        }
    }
    private val tabSelectListener: TabSelectListener by lazy {
        TabSelectListener()
    }
    /**
     * Builds each tab from the group at the same position and stores the group type on the tab
     * view; updateDotTips later matches tabs by that type.
     */
    private val tabConfigStrategy: TabLayoutMediator.TabConfigurationStrategy by lazy {
        TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val data = groups[position]
            val tabView = GiftPanelTabView(context)
            tabView.type = data.type
            tabView.name = data.title
            tab.customView = tabView
        }
    }
    private val tabMediator: TabLayoutMediator by lazy {
        TabLayoutMediator(tabLayout, viewPager, tabConfigStrategy)
    }

    /**
     * Lists match only when they have equal size and every pair at the same index is equal under
     * the models' equals.
     */
    private fun isSameGroupList(
        oldList: List<GiftGroupModel>,
        newList: List<GiftGroupModel>): Boolean {
        if (oldList.size != newList.size) {
            return false
        }
        oldList.indices.forEach {
            if (oldList[it] != newList[it]) {
                return false
            }
        }
        return true
    }

    /**
     * Registers the callback with the shared selection tracker, not with the group listener list.
     */
    fun addSelectGroupListener(listener: GiftPanelAdapter.GiftItemActionCallback) {
        selectionTracker.addListener(listener)
    }

    fun getSelectedItemId(): Long? {
        return selectionTracker.selectedItemId
    }

    fun getSelectedGroupIndex(): Int = selectionTracker.selectedGroupIndex

    fun getSelectedItemIndex(): Int = selectionTracker.selectedItemIndex

    /**
     * Type 0 means the first page. For any other type, the first group whose type matches is shown
     * without animation; for example, types [5, 7, 7] with target 7 select index 1.
     */
    fun selectTabByType(targetType: Int): Boolean {
        if (groups.isEmpty()) {
            Logger.d(TAG, "[selectTab] groups is empty")
            return false
        }
        if (targetType == 0) {
            Logger.i(TAG, "[selectTab] select default group")
            viewPager.setCurrentItem(0, false)
            return true
        } else {
            groups.forEachIndexed { index, group ->
                if (group.type == targetType) {
                    Logger.i(TAG, "[selectGroup] select type[$targetType] at $index")
                    viewPager.setCurrentItem(index, false)
                    return true
                }
            }
        }
        Logger.d(TAG, "[selectGroup] no group matches: $targetType")
        return false
    }

    /**
     * Negative ids are rejected, and 0 selects the first page and its default item. Otherwise the
     * first group containing the id is shown. For example, id 42 found only in group 2 gives
     * setCurrentItem(2) followed by a posted selection of 42 on page 2.
     */
    fun selectItemById(targetItemId: Long): Boolean {
        if (targetItemId < 0) {
            Logger.i(TAG, "[selectItem] invalid id:$targetItemId")
            return false
        }
        if (groups.isEmpty()) {
            Logger.d(TAG, "[selectItem] groups is empty")
            return false
        }
        if (targetItemId == 0L) {
            Logger.i(TAG, "[selectItem] select default item")
            viewPager.setCurrentItem(0, false)
            scheduleItemSelection(0, 0L)
            return true
        } else {
            val selectGroupIndex = groups.indexOfFirst { itemGroup ->
                itemGroup.items.any { it.id == targetItemId }
            }
            if (selectGroupIndex >= 0) {
                Logger.i(TAG, "[selectItem] select item[$targetItemId] at group[$selectGroupIndex]")
                viewPager.setCurrentItem(selectGroupIndex, false)
                scheduleItemSelection(selectGroupIndex, targetItemId)
                return true
            }
            Logger.d(TAG, "[selectItem] no item matches: $targetItemId")
            return false
        }
    }

    /**
     * Posting lets the view holder for the target page be laid out after setCurrentItem. If
     * findViewHolderForAdapterPosition still returns null, nothing is selected. Removing the
     * earlier task first means only the latest request runs.
     */
    private fun scheduleItemSelection(position: Int, itemId: Long) {
        pendingRunnable?.let {
            viewPager.removeCallbacks(it)
        }
        val runnable = Runnable {
            // Child 0 of the outer pager is taken as its inner RecyclerView; if it is not a
            // RecyclerView, the task does nothing.
            val recyclerView = viewPager.get(0) as? RecyclerView ?: return@Runnable
            val vh = recyclerView.findViewHolderForAdapterPosition(position) as? GiftPanelContainerVH
            vh?.selectItem(itemId)
        }
        viewPager.post(runnable)
        pendingRunnable = runnable
    }

    /**
     * The first load inserts a range, so an empty input inserts nothing. Later loads are ignored
     * when isSameGroupList finds them equal, and otherwise replace every group and rebind all
     * pages.
     */
    fun updateData(list: List<GiftGroupModel>) {
        Logger.i(TAG, "[updateData]")
        if (groups.isEmpty()) {
            Logger.i(TAG, "[updateData] addAll size:${list.size}")
            groups.addAll(list)
            notifyItemRangeInserted(0, list.size)
        } else {
            if (isSameGroupList(groups, list)) {
                Logger.i(TAG, "[updateData] same list, ignore")
                return
            }
            Logger.i(TAG, "[updateData] updateAll size:${list.size}")
            groups.clear()
            groups.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Sets the dot visibility on every tab whose type equals the tips type, so several tabs can
     * change at once.
     */
    fun updateDotTips(tips: GiftPanelTabDotTips) {
        for (i in 0..<tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            val tabView = tab.customView as? GiftPanelTabView
            if (tabView != null && tabView.type == tips.type) {
                Logger.i(TAG, "[notifyTips] notify type[${tabView.type}] at index[$i]")
                tabView.setTipsVisible(tips.visible)
            }
        }
        Logger.i(TAG, "[updateDotTips] no tab matches: $tips")
    }

    /**
     * Refreshes the item in each group whose items contain its id, but only for pages that
     * currently have a view holder. A null item matches nothing.
     */
    fun updateItem(item: GiftItemModel?) {
        Logger.i(TAG, "[updateItem]")
        groups.forEachIndexed { index, group ->
            val find = item?.let {
                group.items.find { model ->
                    model.id == it.id
                }
            }
            if (find != null) {
                Logger.i(TAG, "[updateItem] index:$index")
                // Returns from the whole method, not just this group, when the pager's first child
                // is not a RecyclerView.
                val recyclerView = viewPager.get(0) as? RecyclerView ?: return
                val vh = recyclerView.findViewHolderForAdapterPosition(index) as? GiftPanelContainerVH
                vh?.updateItem(find)
            }
        }
        Logger.i(TAG, "[updateItem] no item matches")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftPanelContainerVH {
        // The group layout must provide the inner pager, indicator and empty view that the view
        // holder looks up in its init block.
        val view = inflater.inflate(R.layout.rif_business_gift_panel_group_layout, parent, false) as ViewGroup
        return GiftPanelContainerVH(view, selectionTracker)
    }

    override fun onBindViewHolder(holder: GiftPanelContainerVH, position: Int) {
        Logger.i(TAG, "onBindViewHolder")
        val current = groups[position]
        holder.bindItems(current.items)
        // Reports the bind with getItemId, which this adapter does not override.
        EventCollector.getInstance()
            .onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    /**
     * Detaches the tracker, the page callback and the tab mediator when the panel is torn down.
     */
    fun release() {
        selectionTracker.release()
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabMediator.detach()
    }

    /**
     * The lazy mediator, listener and callback are created on first use here, so tabs and page
     * events are wired only once a RecyclerView has taken this adapter.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        tabMediator.attach()
        tabLayout.addOnTabSelectedListener(tabSelectListener)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        tabMediator.detach()
        tabLayout.removeOnTabSelectedListener(tabSelectListener)
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Cancels any pending item selection so it cannot run after detach.
        pendingRunnable?.let { viewPager.removeCallbacks(it) }
    }

    /**
     * Each page shows one group's items in its own inner pager, with its own indicator and a view
     * shown when there are no items.
     */
    class GiftPanelContainerVH(
        private val container: ViewGroup,
        private val helper: GiftPanelAdapter
    ) : RecyclerView.ViewHolder(container) {
        private val viewPager: ViewPager2
        private val tabLayout: TabLayout
        private val emptyView: LinearLayout
        private val groupAdapter: GiftPanelGroupAdapter

        init {
            this.viewPager = itemView.findViewById(R.id.rif_business_gift_panel_group_item_content)
            this.tabLayout = itemView.findViewById(R.id.rif_business_gift_panel_group_item_indicator)
            this.emptyView = itemView.findViewById(R.id.rif_business_gift_panel_group_item_empty)
            this.groupAdapter = GiftPanelGroupAdapter(container.context, viewPager, helper)
            viewPager.adapter = this.groupAdapter
            // The empty configuration block leaves each indicator tab at its default look.
            TabLayoutMediator(tabLayout, viewPager) { _, _ ->
            }.attach()
        }

        fun selectItem(itemId: Long): Boolean {
            return groupAdapter.selectItem(itemId)
        }

        fun bindItems(items: List<GiftItemModel>?) {
            groupAdapter.updateData(items.orEmpty())
            // Null and empty item lists both show the empty view, and both bind an empty list.
            emptyView.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        fun updateItem(target: GiftItemModel) {
            groupAdapter.updateItem(target)
        }
    }

    /**
     * Toggles the select state of the custom tab views created by tabConfigStrategy; tabs without
     * a GiftPanelTabView are skipped.
     */
    private class TabSelectListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val tabView = tab?.customView as? GiftPanelTabView
            tabView?.select()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val tabView = tab?.customView as? GiftPanelTabView
            tabView?.unselect()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // no-op
        }
    }

    companion object {
        private const val TAG = "GiftPanelContainerAdapter"
    }
}
