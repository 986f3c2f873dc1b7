/*
 * Shows one page of gifts as grid cells and routes selection to the shared GiftPanelAdapter
 * helper. giftItems mirrors the adapter positions; a click, selectItem, or a rebind of the
 * currently selected gift each end in helper.selectGift with that cell's view holder. updateItem
 * reads the stored model's checkUpdate result: a positive value refreshes the cell in place, and a
 * negative one removes it and clears the helper's selection if it was that gift. GridMetrics gives
 * row and column counts by orientation, and their product sets the page size the group adapter
 * chunks by.
 */
package com.lordaren.rif.business.delegate.gift.panel.adapter

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.gift.panel.holder.CommonGiftItemVH
import com.lordaren.rif.business.delegate.gift.panel.holder.GiftItemVH
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.service.log.Logger
import java.security.InvalidParameterException

/**
 * 礼物列表元素Adapter
 *
 */
internal class GiftPanelItemAdapter(
    private val context: Context, rvItem: RecyclerView, private val helper: GiftPanelAdapter
) : RecyclerView.Adapter<GiftItemVH>() {
    private val recyclerView: RecyclerView = rvItem
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val giftItems: ArrayList<GiftItemModel> by lazy {
        ArrayList()
    }

    private fun findHolder(target: GiftItemModel): GiftItemVH? {
        // indexOf matches by the model's equals, while the other lookups here compare ids; the
        // position lookup returns null when the cell is not laid out.
        val pos = giftItems.indexOf(target)
        if (pos < 0) {
            Logger.error(
                "GiftPanelItemAdapter",
                "[getHolder] Can't find holder for: $target"
            )
            return null
        }
        return recyclerView.findViewHolderForAdapterPosition(pos) as? GiftItemVH
    }

    /**
     * Returns false without selecting when the target's cell is not currently on screen.
     */
    private fun selectHolder(target: GiftItemModel): Boolean {
        findHolder(target)?.let {
            helper.selectGift(target, it)
            return true
        }
        return false
    }

    private fun onItemClick(v: View?) {
        v?.also {
            val index = recyclerView.getChildAdapterPosition(it)
            // NO_POSITION comes back while a layout change is pending, and the size bound skips a
            // click on a cell left over after the list was replaced.
            if (index != RecyclerView.NO_POSITION && index <= giftItems.size - 1) {
                val goodItem = giftItems[index]
                helper.selectGift(
                    goodItem,
                    recyclerView.findViewHolderForAdapterPosition(index) as GiftItemVH
                )
            } else {
                Logger.info(
                    "GiftPanelItemAdapter",
                    "[onItemClick] index:$index, adapter is refreshing, skip the operation."
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return giftItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // The model's type is the view type; only type 0 has a layout, and any other value makes
        // onCreateViewHolder throw.
        return giftItems[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemVH {
        return when (viewType) {
            0 -> {
                val itemView = inflater.inflate(
                    R.layout.rif_business_gift_panel_item_common_layout, parent, false
                )
                CommonGiftItemVH(itemView)
            }
            else -> {
                throw InvalidParameterException("Unsupported type:$viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: GiftItemVH, position: Int) {
        val goodItem = giftItems[position]
        holder.bind(goodItem)
        // Set on every bind because recycled holders move between gifts.
        holder.getClickView().setOnClickListener(::onItemClick)
        // Matching by uuid restores the highlight when the selected gift's cell is rebound, for
        // example after setItems redraws the page.
        if (helper.getSelectedGift()?.uuid == goodItem.uuid) {
            helper.selectGift(goodItem, holder)
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onViewRecycled(holder: GiftItemVH) {
        // Releases the cell's resources once RecyclerView recycles it.
        holder.onRelease()
    }

    fun selectItem(id: Long): Boolean {
        if (giftItems.isEmpty()) {
            Logger.info("GiftPanelItemAdapter", "[selectItem] items is empty")
            return false
        }
        // Id 0 selects the page's first gift and reports true even if that cell is not laid out.
        if (id == 0L) {
            Logger.info("GiftPanelItemAdapter", "[selectItem] select default item")
            selectHolder(giftItems[0])
            return true
        }
        // The first gift with the id wins if ids repeat.
        val pos = giftItems.indexOfFirst {
            it.id == id
        }
        if (pos >= 0) {
            Logger.info(
                "GiftPanelItemAdapter", "[selectItem] select item[$id] at index[$pos]"
            )
            selectHolder(giftItems[pos])
            return true
        }
        Logger.info("GiftPanelItemAdapter", "[selectItem] no item matches:$id")
        return false
    }

    fun setItems(targets: List<GiftItemModel>) {
        // Same pattern as the page list: range insert on first fill, full redraw on any later
        // fill.
        if (giftItems.isEmpty()) {
            giftItems.addAll(targets)
            notifyItemRangeInserted(0, targets.size)
        } else {
            giftItems.clear()
            giftItems.addAll(targets)
            notifyDataSetChanged()
        }
    }

    fun updateItem(target: GiftItemModel) {
        val pos = giftItems.indexOfFirst {
            it.id == target.id
        }
        if (pos >= 0) {
            val model = giftItems[pos]
            // The sign decides the action: above zero refreshes the cell, below zero removes the
            // gift, and zero leaves it as it is.
            val checkUpdateRes = model.checkUpdate()
            Logger.info(
                "GiftPanelItemAdapter",
                "[updateItem] target:$target, index:$pos, checkUpdate:$checkUpdateRes"
            )
            when {
                checkUpdateRes > 0 -> {
                    findHolder(model)?.update()
                }
                checkUpdateRes < 0 -> {
                    // The list is changed before notifyItemRemoved so positions agree; later gifts
                    // shift down one.
                    giftItems.remove(model)
                    notifyItemRemoved(pos)
                    // 取消操作
                    helper.getSelectedGift()?.also { gift ->
                        if (gift.id == target.id) {
                            // Without this the helper would keep pointing at a gift no longer in
                            // the grid.
                            helper.clearSelectedGift()
                        }
                    }
                }
            }
        } else {
            Logger.info("GiftPanelItemAdapter", "[updateItem] no item matches:$target")
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Only cells currently laid out have holders here, so only they are released.
        for (i in giftItems.indices) {
            (this.recyclerView.findViewHolderForAdapterPosition(i) as? GiftItemVH)?.onRelease()
        }
    }

    /**
     * 礼物面板元素网格布局信息
     *
     */
    companion object GridMetrics {
        /**
         * Returns 8 columns in landscape and 4 otherwise.
         */
        fun getColumnCount(context: Context): Int {
            val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            Logger.info("GiftPanelItemAdapter", "[getColumnCount] isLandscape:$isLandscape")
            return when {
                isLandscape -> {
                    8
                }
                else -> {
                    4
                }
            }
        }

        /**
         * Returns 1 row in landscape and 2 otherwise.
         */
        fun getRowCount(context: Context): Int {
            val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            Logger.info("GiftPanelItemAdapter", "[getRowCount] isLandscape:$isLandscape")
            return when {
                isLandscape -> {
                    1
                }
                else -> {
                    2
                }
            }
        }

        /**
         * Example: portrait gives 2 × 4 = 8 and landscape gives 1 × 8 = 8, so a page holds 8 gifts
         * in either orientation.
         */
        fun getCellCount(context: Context): Int {
            return getRowCount(context) * getColumnCount(context)
        }
    }
}
