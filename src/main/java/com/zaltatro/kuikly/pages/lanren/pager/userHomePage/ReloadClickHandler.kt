/*
 * Forwards the error view's reload click to page.reload().
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

internal class ReloadClickHandler(
    private val page: UserHomePage
) : () -> Unit {

    override fun invoke() {
        page.reload()
    }
}
