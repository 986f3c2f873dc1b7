/*
 * Reports the more-button click to the page first, then opens the more menu.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

internal class MoreClickHandler(
    private val page: UserHomePage
) : () -> Unit {

    override fun invoke() {
        page.onMoreClick()
        page.setShowMoreMenu(true)
    }
}
