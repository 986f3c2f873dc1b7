/*
 * Stores the page list's view reference on the page as pageListRef each time it is called,
 * replacing any earlier reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

internal class PageListRefHandler(private val ctx: UserHomePage) : (ViewRef<ListView<*, *>>) -> Unit {
    override fun invoke(it: ViewRef<ListView<*, *>>) {
        ctx.pageListRef = it
    }
}
