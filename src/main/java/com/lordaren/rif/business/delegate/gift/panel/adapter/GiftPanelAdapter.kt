package com.lordaren.rif.business.delegate.gift.panel.adapter

import com.lordaren.rif.business.delegate.gift.panel.holder.GiftItemVH
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.service.log.Logger

/**
 * The selection shared by one panel's group pages and item lists: the selected group (its index
 * and type) and the one selected gift with its holder. Selecting a gift unselects the previous
 * one; each change goes to the listeners.
 */
class GiftPanelAdapter {

    /**
     * What a panel does when the user picks a gift ([onItemClick]) or the pick is dropped
     * ([onItemDismissed]); the footers answer the same events as [onSelected] and [onUnselected].
     */
    interface GiftItemActionCallback {
        fun onSelected(item: GiftItemModel, holder: GiftItemVH) {}

        fun onUnselected(model: GiftItemModel?, vh: GiftItemVH?) {}

        fun onItemClick(item: GiftItemModel, holder: GiftItemVH) = onSelected(item, holder)

        fun onItemDismissed(data: GiftItemModel?, vh: GiftItemVH?) = onUnselected(data, vh)
    }

    private val listeners = ArrayList<GiftItemActionCallback>()

    private var selectedGift: GiftItemModel? = null
    private var selectedHolder: GiftItemVH? = null

    /** The selected group's page index; -1 before any group is selected. */
    var selectedGroupIndex: Int = -1
        private set

    /** The selected group's type; -1 before any group is selected. */
    var selectedGroupType: Int = -1
        private set

    /** The selected gift's position in its list; -1 when none is selected. */
    var selectedItemIndex: Int = -1
        private set

    /** The selected gift's id; null when none is selected. */
    val selectedItemId: Long?
        get() = selectedGift?.id

    fun addListener(listener: GiftItemActionCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun updateSelection(groupIndex: Int, groupType: Int) {
        selectedGroupIndex = groupIndex
        selectedGroupType = groupType
    }

    fun getSelectedGift(): GiftItemModel? = selectedGift

    /**
     * Makes [model] the selected gift, shown by [holder]. Selecting the gift that is already
     * selected tells the listeners again (a second tap), without unselecting it.
     */
    fun selectGift(model: GiftItemModel, holder: GiftItemVH) {
        val previous = selectedHolder
        if (previous != null && previous !== holder) {
            previous.onUnselect()
        }
        selectedGift = model
        selectedHolder = holder
        selectedItemIndex = holder.bindingAdapterPosition
        holder.onSelect()
        Logger.i(TAG, "[selectGift] id:${model.id} index:$selectedItemIndex")
        listeners.forEach { it.onItemClick(model, holder) }
    }

    /** Drops the selection; the listeners hear which gift it was. */
    fun clearSelectedGift() {
        val gift = selectedGift
        val holder = selectedHolder
        selectedGift = null
        selectedHolder = null
        selectedItemIndex = -1
        holder?.onUnselect()
        listeners.forEach { it.onItemDismissed(gift, holder) }
    }

    fun release() {
        selectedGift = null
        selectedHolder = null
        selectedItemIndex = -1
        listeners.clear()
    }

    companion object {
        private const val TAG = "GiftPanelAdapter"
    }
}
