/*
 * Click handler for the back image that gets the router module from the pager owning the clicked
 * image and closes the current page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.views.ImageEvent

internal class NavigationBarBackClick(private val event: ImageEvent) : (ClickParams) -> Unit {
    override fun invoke(p1: ClickParams) {
        event.pager.acquireModule<RouterModule>("KRRouterModule").closePage()
    }
}
