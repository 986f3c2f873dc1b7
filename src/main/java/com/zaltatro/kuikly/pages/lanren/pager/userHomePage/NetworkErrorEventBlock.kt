/*
 * Connects the error view's reload button to ReloadClickHandler, which calls page.reload().
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.NetworkErrorViewEvent

internal class NetworkErrorEventBlock(
    private val page: UserHomePage
) : (NetworkErrorViewEvent) -> Unit {

    override fun invoke(event: NetworkErrorViewEvent) {
        event.setOnReloadClick(ReloadClickHandler(page))
    }
}
