/*
 * Returns true only when the header's anchor info exists and holds a non-null equipped medal.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/**
 * 是否展示 MedalContent 的条件
 */
class HasEquippedMedalCondition(private val ctx: UserHeaderView) : () -> Boolean {
    override fun invoke(): Boolean {
        return ctx.attr.anchorInfo?.equippedMedal != null
    }
}
