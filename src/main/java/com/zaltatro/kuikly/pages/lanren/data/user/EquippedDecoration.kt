package com.zaltatro.kuikly.pages.lanren.data.user

/** A decoration (e.g. an avatar frame) the user wears, as sent to the app to equip it. */
data class EquippedDecoration(
    val announcerId: Long,
    val decoId: Long,
    val announcerName: String,
    val picUrl: String,
)
