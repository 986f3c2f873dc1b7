/*
 * Condition for a velseif branch. It is false when anchorInfo is null, because null == true is
 * false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/**
 * 条件判断：主播信息非空且为体验卡时返回 true。
 */
internal class VelseifExperience(private val ctx: UserHeaderView) : () -> Any? {
    override fun invoke(): Any {
        return ctx.attr.anchorInfo?.isExperienceCard() == true
    }
}
