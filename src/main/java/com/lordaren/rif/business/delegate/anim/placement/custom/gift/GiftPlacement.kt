/*
 * Two send-gift bubble placements that differ only in log tag, priority, bubble view and alias:
 * the first uses bubble view 1, the second bubble view 2. Both are supported just in the room
 * types isSupportedRoomType accepts.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom.gift

import android.view.View
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.placement.PlacementPriority
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/** The first send-gift bubble of the gift bubble layout. */
class GiftPlacement(fragment: LiveRoomFragment, contentView: View) :
    AbsSendGiftBubblePlacement(fragment, contentView) {

    override val tag: String = "GiftPlacement"

    override val priority: Int = PlacementPriority.SEND_GIFT_BUBBLE1

    override fun isSupported(): Boolean = isSupportedRoomType()

    /**
     * Null when the layout has no such view; the alias labels this bubble as the first.
     */
    override fun createBubbleView(): GiftBubbleView? =
        (findView(R.id.rif_business_anim_gift_bubble_1) as GiftBubbleView?)?.apply { setAlias("1") }
}

/** The second send-gift bubble, below the first, so two gifts show at once. */
class GiftPlacementAlt(fragment: LiveRoomFragment, contentView: View) :
    AbsSendGiftBubblePlacement(fragment, contentView) {

    override val tag: String = "GiftPlacementAlt"

    override val priority: Int = PlacementPriority.SEND_GIFT_BUBBLE2

    override fun isSupported(): Boolean = isSupportedRoomType()

    /**
     * Same lookup as the first placement, labelled 2.
     */
    override fun createBubbleView(): GiftBubbleView? =
        (findView(R.id.rif_business_anim_gift_bubble_2) as GiftBubbleView?)?.apply { setAlias("2") }
}
