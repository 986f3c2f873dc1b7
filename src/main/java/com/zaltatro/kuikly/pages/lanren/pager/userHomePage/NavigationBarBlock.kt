/*
 * Wires up the navigation bar in three steps: it stores a reference on the page, applies
 * attributes, and registers click events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserNavigationBar

internal class NavigationBarBlock(
    private val page: UserHomePage
) : (UserNavigationBar) -> Unit {

    override fun invoke(userNavigationBar: UserNavigationBar) {
        // Sets page.navigationBarRef so the page can reach this bar later.
        userNavigationBar.ref(userNavigationBar, NavigationBarRefBlock(page))
        userNavigationBar.attr(NavigationBarAttrBlock(page))
        userNavigationBar.event(NavigationBarEventBlock(page))
    }
}
