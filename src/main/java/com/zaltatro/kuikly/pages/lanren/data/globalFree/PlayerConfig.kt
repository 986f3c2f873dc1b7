/*
 * Holds two nullable button strings that both must be passed, since neither has a default.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

data class PlayerConfig(
    val unlockAdBtn: String?,
    val openVipBtn: String?,
)
