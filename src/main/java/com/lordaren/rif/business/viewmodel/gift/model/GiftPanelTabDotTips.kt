package com.lordaren.rif.business.viewmodel.gift.model

data class GiftPanelTabDotTips(val type: Int, val visible: Boolean) {

    // Two tips are the same when they target the same tab type
    override fun equals(other: Any?): Boolean {
        // visible is ignored, so tips of the same type match whatever their visibility.
        return other is GiftPanelTabDotTips && type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return StringBuilder("GiftPanelTabDotTips(")
            .append("type=$type,")
            .append("visible=$visible)")
            .toString()
    }
}
