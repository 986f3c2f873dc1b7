/*
 * Decides whether the followed state applies; a null anchorInfo, or any isFollow value other than
 * 1, yields false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/**
 * FollowedCheck - 已关注且不是本人主页时为 true
 */
internal class FollowedCheck(
    private val ctx: UserHeaderView
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val anchorInfo = ctx.attr.anchorInfo
        return anchorInfo != null && anchorInfo.isFollow == 1 && !ctx.attr.isSelfHome()
    }
}
