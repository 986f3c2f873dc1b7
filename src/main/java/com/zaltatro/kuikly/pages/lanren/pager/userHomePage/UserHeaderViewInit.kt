/*
 * Applies UserHeaderAttrInit and then UserHeaderEventInit to a header view, so both its data and
 * its callbacks come from the given page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserHeaderView

internal class UserHeaderViewInit(private val ctx: UserHomePage) : (UserHeaderView) -> Unit {
    override fun invoke(view: UserHeaderView) {
        view.attr(UserHeaderAttrInit(ctx))
        view.event(UserHeaderEventInit(ctx))
    }
}
