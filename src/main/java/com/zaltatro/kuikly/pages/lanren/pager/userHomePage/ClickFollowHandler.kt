/*
 * Adapts a Boolean callback by passing its value unchanged to the page's handleClickFollow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

internal class ClickFollowHandler(private val ctx: UserHomePage) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        ctx.handleClickFollow(value)
    }
}
