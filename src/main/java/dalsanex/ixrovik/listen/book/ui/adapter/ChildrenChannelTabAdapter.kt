/*
 * Adapter for a strip of channel tabs that keeps one selected index. A click first invokes
 * tabClickListener with the tab's category, then moves the selection, and both steps are bracketed
 * by the EventCollector click hooks. Each bind draws the tab's selected state and reports a view
 * exposure carrying the tab id and name. Load-more is turned off at construction.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import viewreport.ViewReportHelper

class ChildrenChannelTabAdapter : BaseSimpleRecyclerAdapter<FeedChannelTab>() {

    /**
     * Starts at 0, so the first tab shows as selected before any selection call.
     */
    private var selectedIndex: Int = 0
    var tabClickListener: ((Int) -> Unit)? = null

    init {
        setHasLoadMoreFunction(false)
    }

    /**
     * The first tab with a matching category is used. If none matches, the current selection stays
     * unchanged.
     */
    fun selectByCategory(category: Int) {
        val index = mDataList.indexOfFirst { it.category == category }
        if (index >= 0) {
            setSelectedIndex(index)
        }
    }

    fun setSelectedIndex(position: Int) {
        // Nothing happens when the position is already selected. Otherwise every row is refreshed,
        // because both the old and the new tab must redraw.
        if (position != selectedIndex) {
            selectedIndex = position
            notifyDataSetChanged()
        }
    }

    private fun onTabClick(holder: ChannelTabViewHolder, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // The position is read at click time rather than captured at bind time, so it reflects the
        // holder's current place in the list.
        val adapterPosition = holder.bindingAdapterPosition
        val tab = getByPosition(adapterPosition)
        if (tab != null) {
            // The listener runs before the selection changes, and only when getByPosition returns
            // a tab.
            tabClickListener?.invoke(tab.category)
            setSelectedIndex(adapterPosition)
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    override fun onCreateContentViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ChannelTabViewHolder.create(viewGroup.context).apply {
            itemView.setOnClickListener { onTabClick(this, it) }
        }
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tab = getByPosition(position) ?: return
        val tabHolder = holder as ChannelTabViewHolder
        tabHolder.bindTab(tab.categoryName, selectedIndex == position)
        ViewReportHelper.reportView(
            ExposureReporter.getTracker(),
            ViewReportInfo(
                tabHolder.itemView,
                "tab_clck",
                null,
                mapOf(
                    "lr_sub_tab_id" to tab.category,
                    "lr_sub_tab_name" to tab.categoryName
                )
            )
        )
    }
}
