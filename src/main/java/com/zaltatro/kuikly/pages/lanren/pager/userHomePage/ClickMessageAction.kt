/*
 * Adapts a no-argument callback that forwards each call to the page's handleClickMessage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

internal class ClickMessageAction(private val ctx: UserHomePage) : () -> Unit {
    override fun invoke() {
        ctx.handleClickMessage()
    }
}
