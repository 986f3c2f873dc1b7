/*
 * Entry point of the navigation bar tree: adds the outer bar view to the given container and
 * passes the NavigationBar context down.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal class NavigationBarRoot(private val ctx: NavigationBar) : (ViewContainer<*, *>) -> Unit {
    override fun invoke(p1: ViewContainer<*, *>) {
        p1.View(NavigationBarBar(ctx))
    }
}
