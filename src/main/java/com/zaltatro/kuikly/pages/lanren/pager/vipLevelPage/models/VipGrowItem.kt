package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/** One way to grow: a kind of card, its points, its opening bonus and its daily growth. */
class VipGrowItem(
    var type: String = "",
    var point: Int = 0,
    var cardType: String = "",
    var openingBonus: Long = 0L,
    var dailyGrowth: Long = 0L,
    var expiryDrop: Long = 0L,
) {
    fun cardType(): String = cardType

    fun openingBonus(): Long = openingBonus

    fun dailyGrowth(): Long = dailyGrowth

    fun expiryDrop(): Long = expiryDrop
}
