/*
 * Carries a request to show or hide the gift panel, with a tab type and gift id that are set after
 * construction.
 */
package com.lordaren.rif.business.viewmodel.gift.model

class GiftPanelVisibility(val visible: Boolean) {
    @GiftPanelTabType
    var tabType : Int = 0
    var giftId : Long = -1

    override fun toString(): String {
        return StringBuilder("GiftPanelVisibility(")
            .append("visible=$visible,")
            .append("tabType=$tabType,")
            .append("giftId=$giftId)")
            .toString()
    }
}
