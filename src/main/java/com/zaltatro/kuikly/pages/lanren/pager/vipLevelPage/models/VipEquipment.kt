package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/** A decoration a level unlocks (equipType 1 head picture, 2 pendant), and whether it may be worn. */
class VipEquipment(
    var id: Long = 0L,
    var level: Int = 0,
    var equipType: Int = 0,
    var type: String = "",
    var available: Int = 0,
    var picUrl: String = "",
) {
    /** The decoration's id under the name the privilege view's dialogs read it by. */
    val equipmentId: Long get() = id
}

/** The same decoration under the name the privilege view uses. */
typealias VipEquipmentItem = VipEquipment
