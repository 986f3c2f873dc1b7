/*
 * Receives the navigation bar's ViewRef and stores it in page.navigationBarRef, so the page can
 * reach the bar later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserNavigationBar
import com.tencent.kuikly.core.base.ViewRef

internal class NavigationBarRefBlock(
    private val page: UserHomePage
) : (ViewRef<UserNavigationBar>) -> Unit {

    override fun invoke(it: ViewRef<UserNavigationBar>) {
        page.navigationBarRef = it
    }
}
